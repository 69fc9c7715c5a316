package org.webrtc.privilin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.Logging;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;

/**
 * 信令V2客户端. JSON messages over the app's WebSocket connection, each with a "type":
 * we send "join" {cid, ver, token} once connected, "answer" {sdp} and "candidate" {sdpMid,
 * sdpMLineIndex, candidate}; the server sends "joined" {iceServers: [{urls, username,
 * credential}]}, "offer" {sdp}, "candidate" {..., from}, "ext" {data} and "bye" {reason}.
 */
public class WebSocketRTCClient implements WebSocketSignalClient.IWebSocketConnectionEvent {
    private static final String TAG = "WebSocketRTCClient";

    private final Context mContext;
    private final String mCoturnServer;
    private final String mCid;
    private final String mSignalServer;
    private final String mVersion;
    private final WebSocketSignalClient.IWebSocketSignalClientEvent mEvents;
    private final WebSocketSignalClient.IWebSocketSignalClientCallback mCallback;
    private final HmRtcEnvironment mEnv;
    private WebSocketSignalClient mClient;
    private volatile boolean mOfferReceived;

    public WebSocketRTCClient(Context context, String coturnServer, String cid, String signalServer, String version,
            WebSocketSignalClient.IWebSocketSignalClientEvent events,
            WebSocketSignalClient.IWebSocketSignalClientCallback callback, HmRtcEnvironment env) {
        mContext = context;
        mCoturnServer = coturnServer;
        mCid = cid;
        mSignalServer = signalServer;
        mVersion = version;
        mEvents = events;
        mCallback = callback;
        mEnv = env;
    }

    public synchronized void connect() {
        if (mClient == null) {
            if (mCallback == null) {
                mEvents.onWebSocketConnectStatus("RTC Signal WebSocket no client");
                return;
            }
            mClient = mCallback.onCreateWebSocketClient(mContext, mSignalServer, this);
        }
        if (mClient != null) {
            mClient.connect();
        }
    }

    public boolean offerReceived() {
        return mOfferReceived;
    }

    public synchronized void disconnect() {
        if (mClient != null) {
            mClient.disconnect();
            if (mCallback != null) {
                mCallback.onReleaseWebSocketClient(mClient);
            }
            mClient = null;
        }
        mOfferReceived = false;
    }

    public void reset() {
        mOfferReceived = false;
    }

    public void sendAnswer(SessionDescription sdp) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "answer");
            json.put("sdp", sdp.description);
        } catch (JSONException e) {
            return;
        }
        send("answer", json);
    }

    public void sendIceCandidate(IceCandidate candidate) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "candidate");
            json.put("sdpMid", candidate.sdpMid);
            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
            json.put("candidate", candidate.sdp);
        } catch (JSONException e) {
            return;
        }
        send("candidate", json);
    }

    private void send(String type, JSONObject json) {
        WebSocketSignalClient client;
        synchronized (this) {
            client = mClient;
        }
        if (client == null) {
            Logging.w(TAG, "send " + type + " without connection");
            return;
        }
        client.sendMessage(json.toString());
        mEvents.onWebSocketSendMessage(type, json);
    }

    @Override
    public void onWebSocketConnected() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "join");
            json.put("cid", mCid);
            json.put("ver", mVersion);
            json.put("token", mEnv == null ? "" : mEnv.getSignalToken());
        } catch (JSONException e) {
            return;
        }
        send("join", json);
    }

    @Override
    public void onWebSocketConnectStatus(String status) {
        mEvents.onWebSocketConnectStatus(status);
    }

    @Override
    public void onWebSocketDisconnected(int code) {
        mEvents.onWebSocketDisconnected(code);
    }

    @Override
    public void onWebSocketRecvMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            switch (type) {
                case "joined":
                    mEvents.onWebSocketHandShakeSucceed();
                    mEvents.onWebSocketConnected(parseIceServers(json.optJSONArray("iceServers")));
                    break;
                case "offer":
                    mOfferReceived = true;
                    mEvents.onWebSocketRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, json.getString("sdp")));
                    break;
                case "candidate":
                    mEvents.onWebSocketRemoteIceCandidate(new IceCandidate(json.optString("sdpMid"),
                            json.optInt("sdpMLineIndex"), json.getString("candidate")), json.optString("from"));
                    break;
                case "ext":
                    mEvents.onWebSocketRecvExtMessage(json.optString("data"));
                    break;
                case "bye":
                    mEvents.onWebSocketForceDisconnectRTC(json.optString("reason"));
                    break;
                default:
                    Logging.d(TAG, "unknown message: " + message);
                    break;
            }
        } catch (JSONException e) {
            Logging.w(TAG, "bad message: " + message);
        }
    }

    /**
     * The server's ICE servers, then the coturn server of the session when there is one.
     */
    private List<PeerConnection.IceServer> parseIceServers(JSONArray array) throws JSONException {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject server = array.getJSONObject(i);
                servers.add(new PeerConnection.IceServer(server.getString("urls"),
                        server.optString("username"), server.optString("credential")));
            }
        }
        if (mCoturnServer != null && !mCoturnServer.isEmpty()) {
            servers.add(new PeerConnection.IceServer(mCoturnServer));
        }
        return servers;
    }
}
