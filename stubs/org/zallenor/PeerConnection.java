// Stand-in for WebRTC's org.webrtc.PeerConnection. No media flows over a network here: the
// connections of this process are the network. Each gathers one host candidate (127.0.0.1 and a
// port of its own, also written into its local description); a remote candidate, given alone or
// in the remote description, that names another live connection links the two. A connection
// counts as connected once both descriptions are set and it is linked; when both ends are, their
// data channels meet by label (an end without one gets it through onDataChannel) and each end's
// video tracks reach the other through onAddTrack. setParameter is the fork's per-connection
// switch (e.g. "fec.open").
package org.zallenor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onConnectionChange(PeerConnectionState newState);

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final Map<Integer, PeerConnection> network = new ConcurrentHashMap<>();
    private static final AtomicInteger nextPort = new AtomicInteger(50000);

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private final Map<String, DataChannel> localChannels = new LinkedHashMap<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<String, Long> parameters = new HashMap<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private int nextChannelId;
    private final int port = nextPort.getAndIncrement();
    private boolean gathered;
    private PeerConnection peer;
    private boolean joined;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final SessionDescription offer = getRemoteDescription();
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                if (offer == null || offer.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("CreateAnswer called without remote offer.");
                    return;
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answerFor(offer.description)));
            }
        });
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
                synchronized (PeerConnection.this) {
                    for (RtpSender sender : senders) {
                        sdp.append("m=").append(sender.track().kind()).append(" 9 UDP/TLS/RTP/SAVPF 96\r\n")
                                .append("a=setup:actpass\r\na=sendrecv\r\n");
                    }
                    if (!localChannels.isEmpty()) {
                        sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=setup:actpass\r\n");
                    }
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnection.this) {
                    localDescription = sdp;
                    signalingState = sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
                }
                observer.onSignalingChange(signalingState);
                sdpObserver.onSetSuccess();
                gatherCandidates();
                maybeConnect();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=")) {
                    sdpObserver.onSetFailure("Failed to parse SessionDescription.");
                    return;
                }
                List<IceCandidate> candidates = new ArrayList<>();
                for (String line : sdp.description.split("\r?\n")) {
                    if (line.startsWith("a=candidate:")) {
                        candidates.add(new IceCandidate("0", 0, line.substring(2)));
                    }
                }
                synchronized (PeerConnection.this) {
                    remoteDescription = sdp;
                    remoteCandidates.addAll(candidates);
                    signalingState = sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
                }
                observer.onSignalingChange(signalingState);
                sdpObserver.onSetSuccess();
                for (IceCandidate candidate : candidates) {
                    link(candidate);
                }
                maybeConnect();
            }
        });
    }

    public boolean addIceCandidate(final IceCandidate candidate) {
        synchronized (this) {
            if (remoteDescription == null || connectionState == PeerConnectionState.CLOSED) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        link(candidate);
        post(this, new Runnable() {
            @Override
            public void run() {
                maybeConnect();
            }
        });
        return true;
    }

    public synchronized boolean removeIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                if (remoteCandidates.get(i).sdp.equals(candidate.sdp)) {
                    remoteCandidates.remove(i);
                }
            }
        }
        return true;
    }

    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        if (connectionState == PeerConnectionState.CLOSED) {
            return null;
        }
        int id = init != null && init.id >= 0 ? init.id : nextChannelId++;
        final DataChannel channel = new DataChannel(label, id);
        localChannels.put(label, channel);
        if (joined) {
            final PeerConnection other = peer;
            if (other != null) {
                post(other, new Runnable() {
                    @Override
                    public void run() {
                        other.observer.onDataChannel(other.meet(channel));
                    }
                });
            }
        }
        return channel;
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender("sender" + senders.size(), track, streamIds);
        senders.add(sender);
        return sender;
    }

    public synchronized List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public synchronized boolean setParameter(String key, long value) {
        if (key == null || connectionState == PeerConnectionState.CLOSED) {
            return false;
        }
        parameters.put(key, value);
        return true;
    }

    // What setParameter set under the key, or null.
    public synchronized Long getParameter(String key) {
        return parameters.get(key);
    }

    // Legacy stats: the candidate pair with the bytes received over this connection's channels.
    public boolean getStats(final StatsObserver statsObserver, MediaStreamTrack track) {
        final StatsReport[] reports;
        synchronized (this) {
            if (connectionState == PeerConnectionState.CLOSED) {
                return false;
            }
            reports = new StatsReport[] {new StatsReport("Conn-0", "googCandidatePair", System.currentTimeMillis(),
                    new StatsReport.Value[] {
                        new StatsReport.Value("bytesReceived", String.valueOf(bytesReceived())),
                        new StatsReport.Value("localCandidateId", "Cand-local"),
                        new StatsReport.Value("remoteCandidateId", "Cand-remote"),
                        new StatsReport.Value("googActiveConnection", String.valueOf(connectionState == PeerConnectionState.CONNECTED)),
                    })};
        }
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                statsObserver.onComplete(reports);
            }
        });
        return true;
    }

    // Standard stats: the same candidate pair as an RTCStats entry.
    public void getStats(final RTCStatsCollectorCallback callback) {
        final app.media.StatsReportGroup group;
        synchronized (this) {
            Map<String, Object> members = new HashMap<>();
            members.put("bytesReceived", bytesReceived());
            members.put("best_connection", connectionState == PeerConnectionState.CONNECTED);
            long nowUs = System.currentTimeMillis() * 1000;
            Map<String, app.media.StatsReport> map = new HashMap<>();
            map.put("CP-0", new app.media.StatsReport(nowUs, "candidate-pair", "CP-0", members));
            group = new app.media.StatsReportGroup(nowUs, map);
        }
        signalingThread.execute(new Runnable() {
            @Override
            public void run() {
                callback.onStatsDelivered(group);
            }
        });
    }

    private long bytesReceived() {
        long total = 0;
        for (DataChannel channel : localChannels.values()) {
            total += channel.bytesReceived();
        }
        return total;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public synchronized PeerConnectionState connectionState() {
        return connectionState;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public void close() {
        List<DataChannel> channels;
        final PeerConnection other;
        synchronized (PeerConnection.class) {
            other = peer;
            peer = null;
            if (other != null) {
                other.peer = null;
            }
        }
        network.remove(port, this);
        synchronized (this) {
            if (connectionState == PeerConnectionState.CLOSED) {
                return;
            }
            connectionState = PeerConnectionState.CLOSED;
            iceConnectionState = IceConnectionState.CLOSED;
            signalingState = SignalingState.CLOSED;
            channels = new ArrayList<>(localChannels.values());
        }
        for (DataChannel channel : channels) {
            channel.close();
        }
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        observer.onConnectionChange(PeerConnectionState.CLOSED);
        if (other != null) {
            post(other, new Runnable() {
                @Override
                public void run() {
                    other.peerGone();
                }
            });
        }
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }

    private void gatherCandidates() {
        IceCandidate candidate = new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host");
        synchronized (this) {
            if (gathered || connectionState == PeerConnectionState.CLOSED) {
                return;
            }
            gathered = true;
            localDescription = new SessionDescription(localDescription.type,
                    localDescription.description + "a=" + candidate.sdp + "\r\n");
        }
        network.put(port, this);
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(candidate);
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    // A candidate "candidate:f c udp prio 127.0.0.1 port typ host" that names another live
    // connection links the two.
    private void link(IceCandidate candidate) {
        String[] fields = candidate.sdp.split(" ");
        PeerConnection other;
        try {
            other = fields.length > 5 ? network.get(Integer.parseInt(fields[5])) : null;
        } catch (NumberFormatException e) {
            return;
        }
        if (other == null || other == this) {
            return;
        }
        synchronized (PeerConnection.class) {
            if (peer != null || other.peer != null) {
                return;
            }
            peer = other;
            other.peer = this;
        }
        final PeerConnection linked = other;
        post(linked, new Runnable() {
            @Override
            public void run() {
                linked.maybeConnect();
            }
        });
    }

    private void maybeConnect() {
        PeerConnection other;
        synchronized (this) {
            if (connectionState != PeerConnectionState.NEW || localDescription == null
                    || remoteDescription == null || peer == null) {
                return;
            }
            connectionState = PeerConnectionState.CONNECTED;
            iceConnectionState = IceConnectionState.CONNECTED;
            other = peer;
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        if (other.connectionState() == PeerConnectionState.CONNECTED) {
            join(this, other);
        }
    }

    // Both ends are connected: channels meet by label and video tracks start to flow.
    private static void join(final PeerConnection a, final PeerConnection b) {
        synchronized (PeerConnection.class) {
            if (a.joined) {
                return;
            }
            a.joined = true;
            b.joined = true;
        }
        offerChannels(a, b);
        offerChannels(b, a);
        offerTracks(a, b);
        offerTracks(b, a);
    }

    private static void offerChannels(PeerConnection from, final PeerConnection to) {
        List<DataChannel> channels;
        synchronized (from) {
            channels = new ArrayList<>(from.localChannels.values());
        }
        for (final DataChannel channel : channels) {
            final DataChannel existing;
            synchronized (to) {
                existing = to.localChannels.get(channel.label());
            }
            if (existing != null) {
                DataChannel.connect(channel, existing);
            } else {
                post(to, new Runnable() {
                    @Override
                    public void run() {
                        to.observer.onDataChannel(to.meet(channel));
                    }
                });
            }
        }
    }

    private static void offerTracks(PeerConnection from, final PeerConnection to) {
        for (RtpSender sender : from.getSenders()) {
            if (sender.track() instanceof VideoTrack) {
                final VideoTrack remote = new VideoTrack(sender.track().id(), null);
                ((VideoTrack) sender.track()).addSink(new VideoSink() {
                    @Override
                    public void onFrame(VideoFrame frame) {
                        remote.deliver(frame);
                    }
                });
                post(to, new Runnable() {
                    @Override
                    public void run() {
                        to.observer.onAddTrack(new RtpReceiver(remote), new MediaStream[0]);
                    }
                });
            }
        }
    }

    // This end's channel for the remote one.
    private DataChannel meet(DataChannel remote) {
        DataChannel channel = new DataChannel(remote.label(), remote.id());
        synchronized (this) {
            localChannels.put(remote.label(), channel);
        }
        DataChannel.connect(remote, channel);
        return channel;
    }

    // The other end closed: this one loses its connection.
    private void peerGone() {
        synchronized (this) {
            if (connectionState != PeerConnectionState.CONNECTED) {
                return;
            }
            connectionState = PeerConnectionState.DISCONNECTED;
            iceConnectionState = IceConnectionState.DISCONNECTED;
        }
        observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
        observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
    }

    private static void post(PeerConnection pc, Runnable task) {
        try {
            pc.signalingThread.execute(task);
        } catch (RejectedExecutionException e) {
            // the connection is disposed
        }
    }

    // The answer keeps each media section of the offer and takes the active DTLS role.
    private static String answerFor(String offer) {
        StringBuilder answer = new StringBuilder();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("a=setup:")) {
                line = "a=setup:active";
            } else if (line.equals("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.equals("a=recvonly")) {
                line = "a=sendonly";
            } else if (line.startsWith("a=candidate:") || line.startsWith("a=ice-options")) {
                continue;
            }
            answer.append(line).append("\r\n");
        }
        return answer.toString();
    }
}
