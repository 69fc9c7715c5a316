// Stand-in for WebRTC's org.webrtc.DataChannel: a channel that delivers each sent buffer to the
// observer of its connected peer channel (see connect), with the fork's writable-state callback.
package org.zallenor;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);

        void onWritableState(boolean writable);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private final int id;
    private Observer observer;
    private DataChannel peer;
    private State state = State.CONNECTING;
    private boolean disposed;
    private long bytesReceived;

    public DataChannel(String label, int id) {
        this.label = label;
        this.id = id;
    }

    // Joins two channels; both open and each delivers what it sends to the other's observer.
    public static void connect(DataChannel a, DataChannel b) {
        synchronized (DataChannel.class) {
            a.peer = b;
            b.peer = a;
        }
        a.setState(State.OPEN);
        b.setState(State.OPEN);
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    public long bufferedAmount() {
        return 0;
    }

    public void close() {
        DataChannel other;
        synchronized (DataChannel.class) {
            other = peer;
            peer = null;
            if (other != null) {
                other.peer = null;
            }
        }
        setState(State.CLOSED);
        if (other != null) {
            other.setState(State.CLOSED);
        }
    }

    public boolean send(Buffer buffer) {
        DataChannel other;
        synchronized (DataChannel.class) {
            other = peer;
        }
        if (disposed || state != State.OPEN || other == null) {
            return false;
        }
        ByteBuffer src = buffer.data.duplicate();
        ByteBuffer copy = ByteBuffer.allocate(src.remaining());
        copy.put(src);
        copy.flip();
        synchronized (other) {
            other.bytesReceived += copy.remaining();
        }
        Observer o = other.observer;
        if (o != null) {
            o.onMessage(new Buffer(copy, buffer.binary));
        }
        return true;
    }

    synchronized long bytesReceived() {
        return bytesReceived;
    }

    public void dispose() {
        close();
        disposed = true;
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }
}
