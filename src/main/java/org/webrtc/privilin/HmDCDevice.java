package org.webrtc.privilin;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.zallenor.DataChannel;
import org.zallenor.Logging;

import app.media.DataChannelObserverHooks;

/**
 * 基于DataChannel的设备. The channel's label is the device name; text messages go to onText().
 */
public class HmDCDevice implements DataChannel.Observer {
    private static final String TAG = "HmDCDevice";

    protected final DataChannel mDataChannel;
    protected final String mDeviceName;

    public HmDCDevice(DataChannel dc) {
        mDataChannel = dc;
        mDeviceName = dc.label();
        dc.registerObserver(this);
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Handles one text message from the remote device; true when it was handled.
     */
    public boolean onText(String text) {
        Logging.d(TAG, mDeviceName + " onText: " + text);
        return true;
    }

    /**
     * Sends text as a text frame, or as a binary frame of its UTF-8 bytes.
     */
    public boolean send(String text, boolean binary) {
        if (text == null) {
            return false;
        }
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        return mDataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(bytes), binary));
    }

    public void release() {
        mDataChannel.unregisterObserver();
        mDataChannel.dispose();
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onStateChange() {
        Logging.d(TAG, mDeviceName + " state: " + mDataChannel.state());
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        if (buffer.data == null || buffer.data.remaining() == 0) {
            return;
        }
        byte[] data = new byte[buffer.data.remaining()];
        buffer.data.get(data);
        onText(new String(data, Charset.forName("UTF-8")));
    }

    @Override
    public void onWritableState(boolean writable) {
        DataChannelObserverHooks.notifyObserver(this, writable);
    }
}
