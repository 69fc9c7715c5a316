package org.webrtc.privilin;

import java.nio.ByteBuffer;

import org.zallenor.DataChannel;

/**
 * X86平台大数据块发送: the block is cut into chunks of at most MAX_CHUNK bytes, each sent as a
 * binary frame; the listener gets the number of bytes sent, or -1 on failure.
 */
public class PrivilinDataChannel {
    public static final int MAX_CHUNK = 16 * 1024;

    public interface Listener {
        void onSendResult(int result);
    }

    private final DataChannel mDataChannel;

    public PrivilinDataChannel(DataChannel dataChannel) {
        mDataChannel = dataChannel;
    }

    public int sendLargeDataBlock(byte[] data, Listener listener) {
        int sent = 0;
        while (sent < data.length) {
            int len = Math.min(MAX_CHUNK, data.length - sent);
            if (!mDataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(data, sent, len), true))) {
                sent = -1;
                break;
            }
            sent += len;
        }
        if (listener != null) {
            listener.onSendResult(sent);
        }
        return sent;
    }
}
