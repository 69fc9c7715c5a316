/*
 * Static helpers in a final class, each taking a StreamPlayer first; sendBytesWithListener returns
 * an int, while the send, readiness and pause helpers return a boolean.
 */
package app.callback;

import org.webrtc.privilin.PrivilinDataChannel;

public final class StreamControl {

    public static int sendBytesWithListener(StreamPlayer player, byte[] data, PrivilinDataChannel.Listener listener) {
        return -1;
    }

    public static boolean isReady(StreamPlayer player) {
        return false;
    }

    public static void release(StreamPlayer player) {

    }

    public static boolean sendBytes(StreamPlayer player, byte[] data) {
        return false;
    }

    public static boolean setPaused(StreamPlayer player, boolean isPaused) {
        return false;
    }

}
