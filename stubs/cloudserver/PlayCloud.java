// Stand-in for the HMCP cloud as it behaves for one play, for the start command: the SaaS server,
// the instance's access websocket and a WebRTC stream (signalling server and streamer), on 127.0.0.1.
package cloudserver;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.zallenor.PeerConnection;

import rtcserver.RtcStreamer;
import rtcserver.SignalV2Server;

/**
 * The SaaS server answers the play's actions with the addresses of the servers started here: the
 * cid (102), the game's resolutions (108), the cloud service with the access socket (211) and the
 * stream's address on the signalling server (221). Each streamer sends 1280x720 frames at 30 per
 * second while its session is connected; the SaaS actions and the stream's connection states are
 * logged on stderr.
 */
public class PlayCloud {
    public final SaasServer saas = new SaasServer();
    private final WsServer access = new WsServer();
    private final SignalV2Server signal = new SignalV2Server();

    public PlayCloud() throws IOException, JSONException, InterruptedException {
        signal.begin();
        saas.log = System.err;
        saas.answers.put(102, "{\"cidId\":\"cid-1\"}");
        saas.answers.put(108, "{\"resolutionInfo\":[{\"resolutionId\":\"r1\",\"name\":\"HD\",\"resolution\":\"1280x720\"}]}");
        saas.answers.put(211, new JSONObject().put("cloudId", "c1").put("instructionSet", "arm")
                .put("serverAddressInfo", new JSONObject().put("serverId", access.url("/access"))).toString());
        saas.answers.put(221, new JSONObject().put("cid", "c1").put("addressInfo", new JSONObject().put("host", "WEBRTC")
                .put("streamName", signal.url()).put("webRtcInfo", new JSONObject().put("sessionId", "signal-v1")
                        .put("streamAddress", "stun:127.0.0.1:3478").put("token", "1234-room"))).toString());
        Thread streams = new Thread(this::stream, "cloud-stream");
        streams.setDaemon(true);
        streams.start();
    }

    private void stream() {
        try {
            while (true) {
                RtcStreamer streamer = signal.streamer(Long.MAX_VALUE);
                PeerConnection.PeerConnectionState state = PeerConnection.PeerConnectionState.NEW;
                while (state != PeerConnection.PeerConnectionState.DISCONNECTED && state != PeerConnection.PeerConnectionState.CLOSED) {
                    PeerConnection.PeerConnectionState next = streamer.pollState(33);
                    if (next != null) {
                        state = next;
                        System.err.println("cloud stand-in: stream " + state);
                    } else if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                        streamer.sendFrame(1280, 720);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
