/*
 * Wraps a DataChannel and turns its incoming text into calls to the abstract onReceiveMessage. The
 * private constructor registers an inner SimpleDcObserver on the channel. That observer drops
 * binary or empty buffers, copies the rest into a byte array and decodes it as UTF-8 before
 * handing the string to the subclass. release() undoes the registration and disposes the channel
 * unless it is marked shared. The only public constructor passes false for shared, so release
 * disposes the channel.
 */
package org.webrtc.privilin;

import app.media.DataChannelObserverHooks;

import java.nio.charset.Charset;

import org.zallenor.DataChannel;
import org.zallenor.Logging;

/**
 * DataChannel的基类.
 */
public abstract class HmDCBase {
    public HmDCBase(String name, DataChannel dc) {
        this(name, dc, false);
    }

    /**
     * Unregisters before disposing, then clears both references, so a second call finds
     * mDataChannel null and does nothing.
     */
    public void release() {
        if (mDataChannel != null) {
            mDataChannel.unregisterObserver();
            if (!mShared) {
                mDataChannel.dispose();
            }
        }
        mDataChannel = null;
        mDataObserver = null;
    }

    public abstract void onReceiveMessage(String msg);

    // 该类为将jni层的ByteBuffer格式转换为业务层的String格式,并调用到onReceiveMessage().
    public class SimpleDcObserver implements DataChannel.Observer {
        /**
         * Private, so instances come only from the enclosing class's constructor.
         */
        private SimpleDcObserver() {}

        /**
         * The data channel's bufferedAmount has changed.
         */
        @Override
        public void onBufferedAmountChange(long previousAmount) {
            return;
        }

        /**
         * The data channel state has changed.
         */
        @Override
        public void onStateChange() {
            return;
        }

        @Override
        public void onWritableState(boolean state) {
            // Only the writable-state callback is forwarded, passing this observer and the new
            // state to the hooks class.
            DataChannelObserverHooks.notifyObserver(this, state);
        }

        /**
         * A data buffer was successfully received.
         */
        @Override
        public void onMessage(DataChannel.Buffer buff) {
            // Binary frames, a missing buffer or a zero-capacity buffer are logged under mName and
            // dropped, so subclasses only ever see decoded text.
            if (buff.binary || null == buff.data || 0 == buff.data.capacity()) {
                Logging.d(mName, "DataChannel data is null!");
                return;
            }
            // The array is sized from the buffer's capacity and filled by a bulk get before the
            // bytes are decoded as UTF-8.
            byte[] data = new byte[buff.data.capacity()];
            buff.data.get(data);
            String strData = new String(data, Charset.forName("UTF-8"));

            onReceiveMessage(strData);
        }
    }

    private DataChannel mDataChannel;
    private SimpleDcObserver mDataObserver;
    private boolean mShared;
    private String mName;

    /**
     * An empty or null name becomes "dc_" plus the hash code, for example "dc_12345", so log lines
     * always carry a tag. The observer is registered last, after mName and mDataChannel are set,
     * because onMessage logs with mName.
     */
    private HmDCBase(String name, DataChannel dc, boolean shared) {
        mName = name;
        if (null == mName || 0 == mName.length()) {
            mName = "dc_" + hashCode();
        }

        if (dc == null) {
            // A null channel is rejected here; the message uses the name argument as given, not
            // the generated one.
            throw new IllegalStateException(name + " dc is null");
        }
        mDataChannel = dc;
        mShared = shared;

        mDataObserver = new SimpleDcObserver();
        mDataChannel.registerObserver(mDataObserver);

        return;
    }
}
