package org.webrtc.privilin;

import org.json.JSONObject;

/**
 * 串流过程中信令, 连接与消息的回调, delivered on the UI thread.
 */
public interface HmStreamerCallback {
    /**
     * Ids of the common messages; the receiver reports ordinal() + 1 as the message type.
     */
    enum MsgId {
        AvailableBandWidth
    }

    /**
     * Extra data of a common message.
     */
    class MsgPayload {
        public byte[] bytes;
        public Object reserve;

        public MsgPayload(byte[] bytes, Object reserve) {
            this.bytes = bytes;
            this.reserve = reserve;
        }
    }

    void onSignalSendMessage(String to, String type, JSONObject payload);

    void onRtcError(String msg);

    void onSignalReceiveMessage(String type, String message);

    void onSignalV2Connected();

    void onSignalConnected();

    void onCreateAnswer();

    void onConnectFailed(String errorString);

    void onSignalV2Status(String status);

    void onSignalStatus(String status);

    void onAccProxyConnectStateChange(int state);

    void onSwitchConnectionCallback(int opCode, int result);

    void onConnected();

    void onDisconnect(String errorString);

    void onSwitchToRtmpStreaming();

    void onFrameResolution(long width, long height);

    void onCatchExceptionMsg(String msg, boolean reportOnly);

    void onRemoteVideoEncodeAdaptation(String reason, int width, int height, int newFps);

    void onSignalV2Disconnected();

    void onSignalV2RecvOffer();

    void onSignalDisconnected();

    void onCommonMessage(MsgId msgId, long value, MsgPayload data);

    void onMessage(byte[] data);

    void onCurrentIpAddress(JSONObject addressInfo);
}
