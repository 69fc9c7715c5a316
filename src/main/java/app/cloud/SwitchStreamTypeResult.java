/*
 * Result of switching the stream type, carrying input address, WebRTC and message server details
 * plus stream type, APK type, session and call ids.
 */
package app.cloud;

/**
 * 切换流类型结果
 */
public class SwitchStreamTypeResult extends BaseResult {
    public InputSettings addressInfo; // 地址信息
    public WebRtcInfo webRtcInfo; // WebRTC 信息
    public MsgServerInfo msgServInfo; // 消息服务信息
    public String streamType;// 流类型
    public String apkType;
    public String sessionId;
    public String callId;
    @Override
    public String toString() {
        // sessionId and callId are left out of this string, and the label reads
        // GetSwitchStreamTypeResult.
        return "GetSwitchStreamTypeResult{" +
                "addressInfo=" + addressInfo +
                ", webRtcInfo=" + webRtcInfo +
                ", msgServInfo=" + msgServInfo +
                ", streamType='" + streamType + '\'' +
                ", apkType='" + apkType + '\'' +
                '}';
    }
}
