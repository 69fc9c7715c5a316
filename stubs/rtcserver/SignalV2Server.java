// Stand-in for the signalling "v2" server of WebRTC sessions: JSON messages over a WebSocket on
// 127.0.0.1. A "join" {cid, ver, token} is answered with "joined" {iceServers}, then a streamer
// offers ("offer" {sdp}) and sends its candidate ("candidate" {sdpMid, sdpMLineIndex,
// candidate}); the client's "answer" and "candidate" go to that streamer. "ext" {data} and
// "bye" {reason} are sent on request.
package rtcserver;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.SessionDescription;

public class SignalV2Server extends WebSocketServer {
    private final String[] channelLabels;
    private final CountDownLatch started = new CountDownLatch(1);
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<RtcStreamer> streamers = new LinkedBlockingQueue<>();
    private volatile WebSocket client;
    private volatile RtcStreamer streamer;

    // channelLabels: the data channels each streamer opens itself
    public SignalV2Server(String... channelLabels) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.channelLabels = channelLabels;
        setReuseAddr(true);
    }

    public SignalV2Server begin() throws InterruptedException {
        start();
        started.await(5, TimeUnit.SECONDS);
        return this;
    }

    // The signal address as the session gives it; the client appends its own "&..." parameters.
    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/signal?room=0";
    }

    // The next message a client sent, or null after the timeout.
    public JSONObject poll(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    // The streamer of the next session, or null after the timeout.
    public RtcStreamer streamer(long timeoutMs) throws InterruptedException {
        return streamers.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void sendExt(String data) throws JSONException {
        send(new JSONObject().put("type", "ext").put("data", data));
    }

    public void bye(String reason) throws JSONException {
        send(new JSONObject().put("type", "bye").put("reason", reason));
    }

    public void shutdown() throws InterruptedException {
        RtcStreamer current = streamer;
        if (current != null) {
            current.close();
        }
        stop(1000);
    }

    private void send(JSONObject message) {
        WebSocket socket = client;
        if (socket != null && socket.isOpen()) {
            socket.send(message.toString());
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        client = conn;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject json = new JSONObject(message);
            received.add(json);
            switch (json.optString("type")) {
                case "join":
                    client = conn;
                    send(new JSONObject().put("type", "joined").put("iceServers", new JSONArray()));
                    streamer = new RtcStreamer(new RtcStreamer.Signalling() {
                        @Override
                        public void sendOffer(SessionDescription offer, IceCandidate candidate) {
                            try {
                                send(new JSONObject().put("type", "offer").put("sdp", offer.description));
                                send(new JSONObject().put("type", "candidate").put("sdpMid", candidate.sdpMid)
                                        .put("sdpMLineIndex", candidate.sdpMLineIndex).put("candidate", candidate.sdp));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }, channelLabels);
                    streamers.add(streamer);
                    break;
                case "answer":
                    streamer.setAnswer(json.getString("sdp"));
                    break;
                case "candidate":
                    streamer.addCandidate(new IceCandidate(json.optString("sdpMid"), json.optInt("sdpMLineIndex"),
                            json.getString("candidate")));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            conn.close(1003, "bad message");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn == client) {
            client = null;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
