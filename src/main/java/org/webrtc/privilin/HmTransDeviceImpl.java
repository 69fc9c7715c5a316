/*
 * Adapts one data channel on a peer connection to the HmTransDevice interface. init creates the
 * channel and registers this object as its observer. Incoming messages and open/close state
 * changes are then forwarded to the HmTransDevice observer. Outgoing data and text are framed with
 * a two-byte header and sent on the channel. release unregisters and disposes the channel through
 * a second reference, which stays set even after a close callback has cleared the sending
 * reference.
 */
package org.webrtc.privilin;

import android.text.TextUtils;
import android.util.Log;

import app.media.DataChannelObserverHooks;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.zallenor.DataChannel;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.webrtc.privilin.minerix.RtcMinerixUtil;

public class HmTransDeviceImpl implements HmTransDevice, DataChannel.Observer {
    private DataChannel mReliableDC;
    /**
     * Kept apart from mReliableDC because onStateChange nulls mReliableDC on close. This reference
     * lets release still unregister and dispose the channel.
     */
    private DataChannel mOwnedDC;
    private HmTransDevice.Observer mObserver;
    private int mFlag;
    /**
     * Shared by sendData and sendText, so the first-send event is recorded once, for whichever
     * kind of send succeeds first.
     */
    private boolean mSentFirstFrame;
    private String mReliableDCName;
    private Object mSendTextLock = new Object();
    private Object mSendDataLock = new Object();
    /**
     * Reused send buffers that grow to the largest frame seen and never shrink. Each send wraps
     * only the first needLen bytes, so leftover bytes from a longer earlier message are not sent.
     */
    byte[] mSendTextBuf;
    byte[] mSendDataBuf;
    /**
     * Frame header: byte 0 is DATA_TYPE_RAW_INPUT and byte 1 is the message type (0 for text, 1
     * for binary).
     */
    private static final byte MESSAGE_TYPE_TEXT = 0;
    private static final byte MESSAGE_TYPE_BINARY = 1;
    private static final byte DATA_TYPE_RAW_INPUT = 1;
    private static final String TAG = "HmTransDeviceImpl";

    /**
     * Uses default channel options. flag is only logged. Returns false, with no observer stored,
     * if the peer connection returns no channel. Otherwise this object registers itself as the
     * channel's observer.
     */
    public boolean init(PeerConnection pc, String channelName, int flag, HmTransDevice.Observer observer) {
        DataChannel.Init init = new DataChannel.Init();
        mReliableDC = pc.createDataChannel(channelName, init);
        if (mReliableDC == null) {
            Logging.d(TAG, "Failed to create reliable data channel.");
            return false;
        }
        mOwnedDC = mReliableDC;
        mReliableDCName = channelName;
        mObserver = observer;
        mReliableDC.registerObserver(this);
        Logging.d(TAG, "Initialize transport device, name:" + channelName + ", flag:" + flag);
        return true;
    }

    @Override
    public void onBufferedAmountChange(long l) {}

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Skips empty payloads. Otherwise it copies the payload into a new array so the observer
        // receives its own byte[] along with the unchanged binary flag.
        if (buffer.data == null || buffer.data.capacity() == 0) {
            Logging.d(TAG, "DataChannel data is null!");
            return;
        }
        byte[] data = new byte[buffer.data.capacity()];
        buffer.data.get(data);
        if (mObserver != null) {
            mObserver.onMessage(data, buffer.binary);
        }
    }

    /**
     * OPEN calls onOpen only when an observer is set. CLOSING or CLOSED calls onClose, then clears
     * the channel and observer, so later sends return false. Any later callback then fails on the
     * null channel inside the try and is only logged.
     */
    @Override
    public void onStateChange() {
        try {
            DataChannel.State state = mReliableDC.state();
            Log.d(TAG, "Data channel " + mReliableDCName + " state changed: " + state);
            if (state == DataChannel.State.OPEN && mObserver != null) {
                mObserver.onOpen();
                return;
            }
            if (state == DataChannel.State.CLOSED || state == DataChannel.State.CLOSING) {
                if (mObserver != null) {
                    mObserver.onClose();
                }
                mReliableDC = null;
                mObserver = null;
            }
        } catch (Exception e) {
            mReliableDC = null;
            mObserver = null;
            Log.d(TAG, "Data channel " + mReliableDCName + " state exception: " + e);
        }
    }

    /**
     * Passes the writable flag on to the shared hooks helper together with this observer.
     */
    @Override
    public void onWritableState(boolean writable) { DataChannelObserverHooks.notifyObserver(this, writable); }

    /**
     * Exceptions from unregistering or disposing are logged. The fields are cleared in every case,
     * so a second call does nothing to the channel.
     */
    public void release() {
        try {
            if (mOwnedDC != null) {
                mOwnedDC.unregisterObserver();
                mOwnedDC.dispose();
            }
            Logging.d(TAG, "Release transport device, name:" + mReliableDCName);
        } catch (Exception e) {
            Logging.e(TAG, "Release transport device, name:" + mReliableDCName, e);
        }
        mReliableDC = null;
        mOwnedDC = null;
        mObserver = null;
    }

    @Override
    public boolean sendData(byte[] buffer, int flag) {
        if (buffer == null || buffer.length == 0) {
            Logging.d(TAG, "The sent buffer is null.");
            return false;
        }
        boolean result = false;
        try {
            int needLen = 2 + buffer.length;
            synchronized (mSendDataLock) {
                if(mSendDataBuf == null || mSendDataBuf.length < needLen) mSendDataBuf = new byte[needLen];
                mSendDataBuf[0] = DATA_TYPE_RAW_INPUT;
                mSendDataBuf[1] = MESSAGE_TYPE_BINARY;
                System.arraycopy(buffer, 0, mSendDataBuf, 2, buffer.length);
                if (mReliableDC != null) {
                    result = mReliableDC.send(new DataChannel.Buffer(ByteBuffer.wrap(mSendDataBuf,0,needLen), true));
                }
            }

            if (result && !mSentFirstFrame) {
                mSentFirstFrame = true;
                Logging.d(TAG, "Sent the first data message.");
                RtcMinerixUtil.recordEvent(13590);
            }
        } catch (Exception e) {
            Logging.e(TAG, "Failed to send message.", e);
            return false;
        }
        return result;
    }

    @Override
    public boolean sendText(String msg, int flag) { 
        if (TextUtils.isEmpty(msg)) {
            Logging.d(TAG, "The sent message is null.");
            return false;
        }
        boolean result = false;
        try {
            byte[] msgBuf = msg.getBytes(Charset.forName("UTF-8"));
            int needLen = 2 + msgBuf.length;
            synchronized (mSendTextLock) {
                if(mSendTextBuf == null || mSendTextBuf.length < needLen) mSendTextBuf = new byte[needLen];
                mSendTextBuf[0] = DATA_TYPE_RAW_INPUT;
                mSendTextBuf[1] = MESSAGE_TYPE_TEXT;
                System.arraycopy(msgBuf, 0, mSendTextBuf, 2, msgBuf.length);
                if (mReliableDC != null) {
                    result = mReliableDC.send(new DataChannel.Buffer(ByteBuffer.wrap(mSendTextBuf,0,needLen), true));
                }
            }

            if (result && !mSentFirstFrame) {
                mSentFirstFrame = true;
                Logging.d(TAG, "Sent the first text message.");
                RtcMinerixUtil.recordEvent(13590);
            }
        } catch (Exception e) {
            Logging.e(TAG, "Failed to send message.", e);
            return false;
        }
        return result;
    }
}
