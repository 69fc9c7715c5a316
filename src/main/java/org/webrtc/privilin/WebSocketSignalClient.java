package org.webrtc.privilin;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;

/**
 * 信令V2的WebSocket连接. The app supplies the connection (IWebSocketSignalClientCallback);
 * WebSocketRTCClient speaks the signalling over it and reports to the adapter.
 */
public interface WebSocketSignalClient {
    /**
     * Signalling events for the adapter.
     */
    interface IWebSocketSignalClientEvent {
        void onWebSocketConnectStatus(String status);

        void onWebSocketConnected(List<PeerConnection.IceServer> iceServers);

        void onWebSocketDisconnected(int code);

        void onWebSocketForceDisconnectRTC(String reason);

        void onWebSocketHandShakeSucceed();

        void onWebSocketRecvExtMessage(String extString);

        void onWebSocketRemoteDescription(SessionDescription sdp);

        void onWebSocketRemoteIceCandidate(IceCandidate candidate, String fromId);

        void onWebSocketSendMessage(String msg, JSONObject message);
    }

    /**
     * Creates and releases the app's connections.
     */
    interface IWebSocketSignalClientCallback {
        WebSocketSignalClient onCreateWebSocketClient(Context context, String signalServer, IWebSocketConnectionEvent connectionEvent);

        void onReleaseWebSocketClient(WebSocketSignalClient webSocketSignalClient);
    }

    /**
     * Events of one connection.
     */
    interface IWebSocketConnectionEvent {
        void onWebSocketConnected();

        void onWebSocketConnectStatus(String status);

        void onWebSocketDisconnected(int code);

        void onWebSocketRecvMessage(String message);
    }

    void connect();

    void disconnect();

    void sendMessage(String message);
}
