package org.webrtc.privilin;

import android.content.Context;
import android.media.AudioAttributes;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.WebrtcLogHelper;
import app.media.StatsReportGroup;

import com.media.atkit.beans.GamePlatformType;

import org.zallenor.DataChannel;
import org.zallenor.EglBase;
import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.MediaConstraints;
import org.zallenor.MediaStreamTrack;
import org.zallenor.PeerConnection;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.MediaStream;
import org.zallenor.RTCStatsCollectorCallback;
import org.zallenor.RtpReceiver;
import org.zallenor.RtpSender;
import org.zallenor.SdpObserver;
import org.zallenor.SessionDescription;
import org.zallenor.StatsObserver;
import org.zallenor.StatsReport;
import org.zallenor.VideoCapturer;
import org.zallenor.VideoSink;
import org.zallenor.VideoTrack;
import org.zallenor.audio.JavaAudioDeviceModule;
import org.webrtc.privilin.audio.HmAudioManager;
import org.webrtc.privilin.camera.HmCameraManager;

/**
 * 管理PeerConnection: factory, connection, data channels and stats on one worker thread, with
 * every result reported to PeerConnectionEvents together with this client (the adapter ignores
 * events of a client it has replaced). The remote side offers; this client answers.
 */
public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    private static final String DATA_CHANNEL_LABEL = "data";
    private static final String STATS_CHANNEL_LABEL = "stats";
    private static final String VQA_CHANNEL_LABEL = "vqa";
    private static final String FEC_CHANNEL_LABEL = "fec";
    private static final String MICROPHONE_CHANNEL_LABEL = "PrivilinMicrophone";

    public interface PeerConnectionEvents {
        void onLocalDescriptionCreated(SessionDescription sdp, Object client);

        void onLocalDescriptionSet(SessionDescription sdp, Object client);

        void onCreatePeerConnectionSuccess(Object client);

        void onIceCandidate(IceCandidate candidate, Object client);

        void onIceCandidatesRemoved(IceCandidate[] candidates, Object client);

        void onIceConnected(Object client);

        void onIceDisconnected(Object client);

        void onConnected(Object client);

        void onReConnected(Object client);

        void onDisconnected(String reason, Object client);

        void onMessage(byte[] data, Object client);

        void onPeerConnectionError(String description, Object client);

        void onSDPError(String msg, Object client);

        void onThrowPeerExceptionMsg(String msg, Object client);

        void onPeerConnectionStatsReady(StatsReport[] reports, StatsReport.Value[][] streamerInfo, Object client);

        void onPeerConnectionStatsReady(StatsReportGroup reportGroup, Object client);

        void onRemoteVideoEncodeAdaptation(String codecName, int fps, int frameWidth, int frameHeight, Object client);

        void onSwitchConnectionCallback(int code, int networkType, Object client);

        void onSwitchToRtmpStreaming(Object client);

        void onAccProxyConnectStateChange(int state, Object client);

        void onMinerixCallback(int cmd, long ckey, String cval);

        void onReportEvent(int eventId, String desc);

        void forceDisconnectRTC(String msg);
    }

    /**
     * Options of a data channel the client opens itself.
     */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String protocol,
                boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final DataChannelParameters dataChannelParameters;
        public final String cid;
        public final View dsView;
        public final int rotationDegree;
        public final boolean useDirectSurface;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec, boolean videoCodecHwAcceleration,
                boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                boolean aecDump, boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                boolean enableRtcEventLog, DataChannelParameters dataChannelParameters, String cid, View dsView,
                int rotationDegree, boolean useDirectSurface) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
            this.cid = cid;
            this.dsView = dsView;
            this.rotationDegree = rotationDegree;
            this.useDirectSurface = useDirectSurface;
        }
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private final HmTransDeviceManager transDeviceManager = new HmTransDeviceManager();
    private final List<IceCandidate> queuedRemoteCandidates = new ArrayList<>();
    private final AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build();
    private GamePlatformType gamePlatformType = GamePlatformType.ARM;
    private PeerConnectionFactory factory;
    private JavaAudioDeviceModule audioDeviceModule;
    private volatile PeerConnection peerConnection;
    private DataChannel dataChannel;
    private PrivilinDataChannel largeDataChannel;
    private StreamerStatsCollector streamerStatsCollector;
    private HmDCObserverVQA vqaObserver;
    private final List<HmDCBase> dcHelpers = new ArrayList<>();
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    private Timer statsTimer;
    private boolean everConnected;
    private boolean isError;
    private String accProxy;
    private boolean cellular;

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
            PeerConnectionEvents events, WebrtcLogHelper logHelper) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        if (logHelper != null) {
            Logging.injectLoggable(logHelper, logHelper.getLogLevel());
        }
    }

    public void setGamePlatform(GamePlatformType type) {
        gamePlatformType = type;
    }

    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JavaAudioDeviceModule.Builder admBuilder = JavaAudioDeviceModule.builder();
                if (HmRtcGlobalConfig.rtc_upload_audio_on) {
                    HmAudioManager.getInstance().prepare(null, admBuilder);
                }
                audioDeviceModule = admBuilder.createAudioDeviceModule();
                if (HmRtcGlobalConfig.rtc_upload_audio_on) {
                    HmAudioManager.getInstance().setAdm(audioDeviceModule);
                }
                factory = PeerConnectionFactory.builder()
                        .setOptions(options)
                        .setAudioDeviceModule(audioDeviceModule)
                        .createPeerConnectionFactory();
                Logging.d(TAG, "Peer connection factory created.");
            }
        });
    }

    public void createPeerConnection(List<VideoSink> remoteSinks, List<PeerConnection.IceServer> iceServers) {
        createPeerConnection(null, remoteSinks, null, iceServers);
    }

    public void createPeerConnection(final VideoSink localRender, final List<VideoSink> remoteSinks,
            final VideoCapturer videoCapturer, final List<PeerConnection.IceServer> iceServers) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (remoteSinks != null) {
                        PeerConnectionClient.this.remoteSinks.addAll(remoteSinks);
                    }
                    createPeerConnectionInternal(localRender, videoCapturer, iceServers);
                } catch (Exception e) {
                    reportError("Failed to create peer connection: " + e.getMessage());
                }
            }
        });
    }

    public boolean peerconnectionCreated() {
        return peerConnection != null;
    }

    private void createPeerConnectionInternal(VideoSink localRender, VideoCapturer videoCapturer,
            List<PeerConnection.IceServer> iceServers) {
        if (factory == null || isError) {
            Logging.e(TAG, "Peerconnection factory is not created");
            return;
        }
        List<PeerConnection.IceServer> servers = iceServers == null ? new ArrayList<PeerConnection.IceServer>() : iceServers;
        PeerConnection pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(servers), pcObserver);
        if (pc == null) {
            reportError("Failed to create peer connection");
            return;
        }
        peerConnection = pc;
        dataChannel = pc.createDataChannel(DATA_CHANNEL_LABEL, new DataChannel.Init());
        dataChannel.registerObserver(new DataObserver());
        largeDataChannel = new PrivilinDataChannel(dataChannel);
        if (HmRtcGlobalConfig.rtc_upload_audio_on) {
            HmAudioManager.getInstance().addPeerConnectTrack(pc, new MediaConstraints(), factory);
        }
        if (videoCapturer != null && HmRtcGlobalConfig.rtc_upload_video_on) {
            HmCameraManager.getInstance().setPeerConnectFactory(factory);
            HmCameraManager.getInstance().setVideo(videoCapturer, localRender);
            HmCameraManager.getInstance().addPeerConnectTrack(pc);
        }
        synchronized (queuedRemoteCandidates) {
            if (pc.getRemoteDescription() != null) {
                for (IceCandidate candidate : queuedRemoteCandidates) {
                    pc.addIceCandidate(candidate);
                }
                queuedRemoteCandidates.clear();
            }
        }
        Logging.d(TAG, "Peer connection created, platform " + gamePlatformType);
        events.onCreatePeerConnectionSuccess(this);
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PeerConnection pc = peerConnection;
                if (pc == null || isError) {
                    return;
                }
                pc.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PeerConnection pc = peerConnection;
                if (pc == null || pc.getRemoteDescription() == null) {
                    synchronized (queuedRemoteCandidates) {
                        queuedRemoteCandidates.add(candidate);
                    }
                    return;
                }
                pc.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PeerConnection pc = peerConnection;
                if (pc != null && !isError) {
                    pc.removeIceCandidates(candidates);
                }
            }
        });
    }

    public boolean isICEConnected() {
        PeerConnection pc = peerConnection;
        if (pc == null) {
            return false;
        }
        PeerConnection.IceConnectionState state = pc.iceConnectionState();
        return state == PeerConnection.IceConnectionState.CONNECTED || state == PeerConnection.IceConnectionState.COMPLETED;
    }

    public boolean sendData(byte[] data) {
        DataChannel channel = dataChannel;
        if (channel == null || data == null) {
            return false;
        }
        return channel.send(new DataChannel.Buffer(java.nio.ByteBuffer.wrap(data), true));
    }

    public int x86SendLargeDataBlcok(byte[] data, PrivilinDataChannel.Listener listener) {
        PrivilinDataChannel channel = largeDataChannel;
        if (channel == null || data == null) {
            return -1;
        }
        return channel.sendLargeDataBlock(data, listener);
    }

    public HmTransDevice createTransDevice(String channelId, int messageSize, HmTransDevice.Observer observer) {
        PeerConnection pc = peerConnection;
        if (pc == null) {
            return null;
        }
        return transDeviceManager.createDevice(pc, channelId, messageSize, observer);
    }

    public HmDCDevice createHmDCDevice(String channelId) {
        PeerConnection pc = peerConnection;
        if (pc == null) {
            return null;
        }
        DataChannel dc = pc.createDataChannel(channelId, new DataChannel.Init());
        if (dc == null) {
            return null;
        }
        HmDCDevice device;
        if (HmInput.DEVICE_NAME.equals(channelId)) {
            device = new HmInput(dc);
        } else if (MICROPHONE_CHANNEL_LABEL.equals(channelId)) {
            device = new HmDCMicrophone(dc);
        } else {
            device = new HmDCDevice(dc);
        }
        HmDataChannelManager.getInstance().addDevice(device);
        return device;
    }

    public void ConnectAccProxy(String ip, int port, String userName, String pw) {
        accProxy = ip + ":" + port;
        Logging.d(TAG, "ConnectAccProxy " + accProxy);
    }

    public void DisconnectAccProxy() {
        accProxy = null;
        Logging.d(TAG, "DisconnectAccProxy");
    }

    public void SwitchToCellularConnection(boolean cellular) {
        this.cellular = cellular;
        Logging.d(TAG, "SwitchToCellularConnection " + cellular);
    }

    public AudioAttributes getInUsedAudioAttributes() {
        return audioAttributes;
    }

    public boolean isRtcUploadAudioChannelAvailable() {
        return hasSender(MediaStreamTrack.AUDIO_TRACK_KIND);
    }

    public boolean isRtcUploadVideoChannelAvailable() {
        return hasSender(MediaStreamTrack.VIDEO_TRACK_KIND);
    }

    private boolean hasSender(String kind) {
        PeerConnection pc = peerConnection;
        if (pc == null || !isICEConnected()) {
            return false;
        }
        for (RtpSender sender : pc.getSenders()) {
            if (sender.track() != null && kind.equals(sender.track().kind())) {
                return true;
            }
        }
        return false;
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        synchronized (this) {
            if (statsTimer != null) {
                statsTimer.cancel();
                statsTimer = null;
            }
            if (!enable) {
                return;
            }
            statsTimer = new Timer("PeerConnectionStats", true);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            getStats();
                        }
                    });
                }
            }, 0, periodMs);
        }
    }

    private void getStats() {
        final PeerConnection pc = peerConnection;
        if (pc == null || isError) {
            return;
        }
        pc.getStats(new StatsObserver() {
            @Override
            public void onComplete(StatsReport[] reports) {
                List<StatsReport.Value[]> streamer = new ArrayList<>();
                StreamerStatsCollector stats = streamerStatsCollector;
                if (stats != null) {
                    streamer.add(stats.getStats());
                }
                HmDCObserverVQA vqa = vqaObserver;
                if (vqa != null) {
                    streamer.add(vqa.getStatCollector().getStats());
                }
                events.onPeerConnectionStatsReady(reports, streamer.toArray(new StatsReport.Value[0][]), PeerConnectionClient.this);
            }
        }, null);
        pc.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(StatsReportGroup report) {
                events.onPeerConnectionStatsReady(report, PeerConnectionClient.this);
            }
        });
    }

    public void close() {
        enableStatsEvents(false, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                transDeviceManager.release();
                HmDataChannelManager.getInstance().removeAll();
                for (HmDCBase helper : dcHelpers) {
                    helper.release();
                }
                dcHelpers.clear();
                if (streamerStatsCollector != null) {
                    streamerStatsCollector.release();
                    streamerStatsCollector = null;
                }
                if (peerConnection != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                }
                dataChannel = null;
                largeDataChannel = null;
                if (factory != null) {
                    factory.dispose();
                    factory = null;
                }
                Logging.d(TAG, "Closing peer connection done.");
            }
        });
        executor.shutdown();
    }

    private void reportError(final String errorMessage) {
        Logging.e(TAG, "Peerconnection error: " + errorMessage);
        if (!isError) {
            isError = true;
            events.onPeerConnectionError(errorMessage, this);
        }
    }

    // Channels opened by the remote side: stats, VQA and FEC helpers, and the DC devices.
    private void attachRemoteChannel(DataChannel dc) {
        String label = dc.label();
        if (STATS_CHANNEL_LABEL.equals(label)) {
            streamerStatsCollector = new StreamerStatsCollector(dc);
        } else if (VQA_CHANNEL_LABEL.equals(label)) {
            vqaObserver = new HmDCObserverVQA();
            dcHelpers.add(new HmDCSimple(label, dc, vqaObserver, null));
        } else if (FEC_CHANNEL_LABEL.equals(label)) {
            dcHelpers.add(new HmDCSimple(label, dc, new HmDCObserverFectl(peerConnection), null));
        } else if (HmInput.DEVICE_NAME.equals(label)) {
            HmDataChannelManager.getInstance().addDevice(new HmInput(dc));
        } else if (MICROPHONE_CHANNEL_LABEL.equals(label)) {
            HmDataChannelManager.getInstance().addDevice(new HmDCMicrophone(dc));
        } else {
            dc.registerObserver(new DataObserver());
        }
    }

    private class DataObserver implements DataChannel.Observer {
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
            events.onMessage(bytes, PeerConnectionClient.this);
        }

        @Override
        public void onWritableState(boolean writable) {
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logging.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Logging.d(TAG, "IceConnectionState: " + newState);
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected(PeerConnectionClient.this);
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onIceDisconnected(PeerConnectionClient.this);
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onPeerConnectionError("ICE_CONNECTION_FAILED", PeerConnectionClient.this);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Logging.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate, PeerConnectionClient.this);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            events.onIceCandidatesRemoved(candidates, PeerConnectionClient.this);
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    attachRemoteChannel(dc);
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        // The streamer's video goes to the remote sinks.
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            if (receiver.track() instanceof VideoTrack) {
                for (VideoSink sink : remoteSinks) {
                    ((VideoTrack) receiver.track()).addSink(sink);
                }
            }
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            Logging.d(TAG, "PeerConnectionState: " + newState);
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                if (everConnected) {
                    events.onReConnected(PeerConnectionClient.this);
                } else {
                    everConnected = true;
                    events.onConnected(PeerConnectionClient.this);
                }
            } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                events.onDisconnected("PEER_CONNECTION_DISCONNECTED", PeerConnectionClient.this);
            } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                events.onPeerConnectionError("PEER_CONNECTION_FAILED", PeerConnectionClient.this);
            }
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            events.onLocalDescriptionCreated(sdp, PeerConnectionClient.this);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PeerConnection pc = peerConnection;
                    if (pc != null && !isError) {
                        pc.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PeerConnection pc = peerConnection;
                    if (pc == null || isError) {
                        return;
                    }
                    if (pc.getLocalDescription() == null) {
                        // The remote offer is set: answer it.
                        pc.createAnswer(sdpObserver, new MediaConstraints());
                    } else {
                        events.onLocalDescriptionSet(pc.getLocalDescription(), PeerConnectionClient.this);
                        synchronized (queuedRemoteCandidates) {
                            for (IceCandidate candidate : queuedRemoteCandidates) {
                                pc.addIceCandidate(candidate);
                            }
                            queuedRemoteCandidates.clear();
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            events.onSDPError("createSDP error: " + error, PeerConnectionClient.this);
        }

        @Override
        public void onSetFailure(String error) {
            events.onSDPError("setSDP error: " + error, PeerConnectionClient.this);
        }
    }
}
