package org.webrtc.privilin;

import java.util.List;

import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.PeerConnection;
import org.zallenor.SessionDescription;

/**
 * 信令V1 (socket.io) 的房间参数与事件
 */
public interface AppRTCClient {
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final String coturnServer;

        public RoomConnectionParameters(String roomUrl, String roomId, String coturnServer) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.coturnServer = coturnServer;
        }
    }

    interface SignalingEvents {
        void onConnectedToRoom(List<PeerConnection.IceServer> iceServers);

        void onRemoteDescription(SessionDescription sdp);

        void onRemoteIceCandidate(IceCandidate candidate);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates);

        void onChannelConnected();

        void onChannelConnectStatus(String status);

        void onChannelError(String description);

        void onChannelClose();

        void onChannelSendMessage(String to, String type, JSONObject payload);

        void onThrowSignalExceptionMsg(String msg);
    }
}
