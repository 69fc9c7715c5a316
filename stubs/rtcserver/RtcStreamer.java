// Stand-in for the cloud streamer of a WebRTC session: the offering end over the org.zallenor
// stand-in, with one video track and the data channels it opens itself. It sends frames and
// channel messages on request and keeps what the client sends, by channel label.
package rtcserver;

import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.zallenor.DataChannel;
import org.zallenor.IceCandidate;
import org.zallenor.MediaConstraints;
import org.zallenor.PeerConnection;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.SdpObserver;
import org.zallenor.SessionDescription;
import org.zallenor.TextureBufferImpl;
import org.zallenor.VideoFrame;
import org.zallenor.VideoSource;

public class RtcStreamer implements PeerConnection.Observer {
    // Where the offer goes once the streamer's candidate is gathered (it is also in the offer).
    public interface Signalling {
        void sendOffer(SessionDescription offer, IceCandidate candidate);
    }

    private final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    private final PeerConnection pc;
    private final VideoSource source;
    private final Signalling signalling;
    private final Map<String, DataChannel> channels = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<byte[]>> received = new ConcurrentHashMap<>();
    private final BlockingQueue<PeerConnection.PeerConnectionState> states = new LinkedBlockingQueue<>();
    private IceCandidate candidate;

    public RtcStreamer(Signalling signalling, String... channelLabels) {
        this.signalling = signalling;
        pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), this);
        source = factory.createVideoSource(false);
        pc.addTrack(factory.createVideoTrack("video0", source), Collections.singletonList("stream0"));
        for (String label : channelLabels) {
            onDataChannel(pc.createDataChannel(label, new DataChannel.Init()));
        }
        pc.createOffer(new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription offer) {
                pc.setLocalDescription(new Sdp(), offer);
            }
        }, new MediaConstraints());
    }

    public void setAnswer(String sdp) {
        pc.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    public void addCandidate(IceCandidate candidate) {
        pc.addIceCandidate(candidate);
    }

    // One frame of the given size on the video track (a texture frame: nothing is drawn here).
    public void sendFrame(int width, int height) {
        source.getCapturerObserver().onFrameCaptured(new VideoFrame(
                new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, 1, new Matrix(), null, null, null),
                0, System.nanoTime()));
    }

    public boolean send(String label, byte[] data) {
        DataChannel channel = channels.get(label);
        return channel != null && channel.send(new DataChannel.Buffer(ByteBuffer.wrap(data), true));
    }

    // A text message, as the streamer's command channels send them.
    public boolean send(String label, String text) {
        DataChannel channel = channels.get(label);
        return channel != null && channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
    }

    // The next message the client sent on the channel, or null after the timeout.
    public byte[] poll(String label, long timeoutMs) throws InterruptedException {
        return queue(label).poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    // The next connection state, or null after the timeout.
    public PeerConnection.PeerConnectionState pollState(long timeoutMs) throws InterruptedException {
        return states.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void close() {
        pc.dispose();
        factory.dispose();
    }

    private BlockingQueue<byte[]> queue(String label) {
        BlockingQueue<byte[]> queue = received.get(label);
        if (queue == null) {
            received.putIfAbsent(label, new LinkedBlockingQueue<byte[]>());
            queue = received.get(label);
        }
        return queue;
    }

    @Override
    public void onDataChannel(final DataChannel channel) {
        channels.put(channel.label(), channel);
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
            }

            @Override
            public void onStateChange() {
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                byte[] bytes = new byte[buffer.data.remaining()];
                buffer.data.get(bytes);
                queue(channel.label()).add(bytes);
            }

            @Override
            public void onWritableState(boolean writable) {
            }
        });
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        this.candidate = candidate;
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        if (newState == PeerConnection.IceGatheringState.COMPLETE) {
            signalling.sendOffer(pc.getLocalDescription(), candidate);
        }
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
        states.add(newState);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    private static class Sdp implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
        }
    }
}
