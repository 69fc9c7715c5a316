package org.webrtc.privilin;

import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;

/**
 * 信令V1客户端 (socket.io). We emit "join" {room} when connected and "message" {type, to, ...}
 * for answers and candidates; the server emits "joined" {iceServers} and "message" with
 * "offer" {sdp}, "candidate" {sdpMid, sdpMLineIndex, candidate} or "remove-candidates"
 * {candidates}.
 */
public class SocketIORTCClient {
    private static final String TAG = "SocketIORTCClient";

    /**
     * socket.io connection options, set by the app for each session.
     */
    public static class HmSocketIOOptions {
        public long timeout = 20000;
        public long reconnectionDelayMax = 5000;
        public int reconnectionAttempts = Integer.MAX_VALUE;
    }

    private final AppRTCClient.SignalingEvents mEvents;
    private final HmSocketIOOptions mOptions;
    private AppRTCClient.RoomConnectionParameters mRoom;
    private Socket mSocket;
    private boolean mReleasing;

    public SocketIORTCClient(AppRTCClient.SignalingEvents events, HmSocketIOOptions options) {
        mEvents = events;
        mOptions = options == null ? new HmSocketIOOptions() : options;
    }

    public synchronized void connectToRoom(AppRTCClient.RoomConnectionParameters room) {
        mRoom = room;
        mReleasing = false;
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        opts.timeout = mOptions.timeout;
        opts.reconnectionDelayMax = mOptions.reconnectionDelayMax;
        opts.reconnectionAttempts = mOptions.reconnectionAttempts;
        try {
            mSocket = IO.socket(room.roomUrl, opts);
        } catch (Exception e) {
            mEvents.onThrowSignalExceptionMsg("socket.io url error: " + e);
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mEvents.onChannelConnected();
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mEvents.onChannelError(Socket.EVENT_CONNECT_ERROR);
            }
        }).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mEvents.onChannelConnectStatus("reconnecting");
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (!mReleasing) {
                    mEvents.onChannelClose();
                }
            }
        }).on("joined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                mEvents.onConnectedToRoom(parseIceServers(args.length > 0 ? args[0] : null));
            }
        }).on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length > 0) {
                    onMessage(args[0]);
                }
            }
        });
        mEvents.onChannelConnectStatus("connecting");
        mSocket.connect();
    }

    public void sendJoinMsgToRoom() {
        JSONObject json = new JSONObject();
        try {
            json.put("room", mRoom.roomId);
        } catch (JSONException e) {
            return;
        }
        emit("join", json);
    }

    public void sendAnswerSdp(SessionDescription sdp) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "answer");
        json.put("sdp", sdp.description);
        emit("answer", json);
    }

    public void sendLocalIceCandidate(IceCandidate candidate) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "candidate");
        json.put("sdpMid", candidate.sdpMid);
        json.put("sdpMLineIndex", candidate.sdpMLineIndex);
        json.put("candidate", candidate.sdp);
        emit("candidate", json);
    }

    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) throws JSONException {
        JSONArray array = new JSONArray();
        for (IceCandidate candidate : candidates) {
            array.put(candidate.sdp);
        }
        JSONObject json = new JSONObject();
        json.put("type", "remove-candidates");
        json.put("candidates", array);
        emit("remove-candidates", json);
    }

    /**
     * Stops reporting the channel's close, ahead of disconnectFromRoom.
     */
    public synchronized void preRelease() {
        mReleasing = true;
    }

    public synchronized void disconnectFromRoom() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
    }

    private void emit(String type, JSONObject json) {
        Socket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket == null) {
            return;
        }
        String to = mRoom == null ? "" : mRoom.roomId;
        try {
            json.put("to", to);
        } catch (JSONException e) {
            return;
        }
        socket.emit("join".equals(type) ? "join" : "message", json);
        mEvents.onChannelSendMessage(to, type, json);
    }

    private void onMessage(Object arg) {
        try {
            JSONObject json = arg instanceof JSONObject ? (JSONObject) arg : new JSONObject(String.valueOf(arg));
            String type = json.optString("type");
            if ("offer".equals(type)) {
                mEvents.onRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, json.getString("sdp")));
            } else if ("candidate".equals(type)) {
                mEvents.onRemoteIceCandidate(new IceCandidate(json.optString("sdpMid"), json.optInt("sdpMLineIndex"), json.getString("candidate")));
            } else if ("remove-candidates".equals(type)) {
                JSONArray array = json.getJSONArray("candidates");
                IceCandidate[] candidates = new IceCandidate[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    candidates[i] = new IceCandidate("", 0, array.getString(i));
                }
                mEvents.onRemoteIceCandidatesRemoved(candidates);
            } else {
                Logging.d(TAG, "unknown message: " + json);
            }
        } catch (JSONException e) {
            mEvents.onThrowSignalExceptionMsg("socket.io message error: " + e);
        }
    }

    private List<PeerConnection.IceServer> parseIceServers(Object arg) {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        try {
            JSONObject json = arg instanceof JSONObject ? (JSONObject) arg : new JSONObject(String.valueOf(arg));
            JSONArray array = json.optJSONArray("iceServers");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                servers.add(new PeerConnection.IceServer(server.getString("urls"),
                        server.optString("username"), server.optString("credential")));
            }
        } catch (JSONException e) {
            Logging.w(TAG, "bad iceServers: " + arg);
        }
        if (mRoom != null && mRoom.coturnServer != null && !mRoom.coturnServer.isEmpty()) {
            servers.add(new PeerConnection.IceServer(mRoom.coturnServer));
        }
        return servers;
    }
}
