/*
 * Adapts a WebRTC player to the StreamPlayerExt interface. init builds a PlayerView around the
 * given AbsIjkVideoView and session. Nearly every other method forwards to that PlayerView or its
 * HmRtcAdapter, and returns early with a logged and recorded error when init has not created it.
 * setTag wires up SDP signaling: the adapter's callback posts an AskOffer or Answer request to the
 * given URL and feeds the returned offer back into the adapter, while each failure goes to
 * connectFailedInternal. setConfig stores the session id, stream address, token and stream name
 * that applyVideoInfo passes to startPlay and that getSessionId and getStreamingDomain read, so it
 * has to run first.
 */
package app.webrtc.player;

import app.minerix.Minerix;

import app.callback.AuthResultListener;
import app.callback.JsonListener;
import app.callback.OperationDelayListener;
import app.callback.PlayerErrorListener;
import app.callback.RenderView;
import app.callback.StreamPlayerExt;
import app.callback.StringListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.util.InputPacketBuilder;
import app.util.PermissionUtil;
import app.util.SdkLog;
import app.util.SharedMappingHolder;


import app.veltefen.FrameDelayReport;

import app.cloud.AcceptInfo;
import app.cloud.CpuArch;
import app.cloud.IntWrapper;
import app.cloud.IntegerHolder;
import app.cloud.InputSettings;
import app.cloud.MediaStats;
import app.cloud.ResolutionInfo2;
import app.cloud.ResultWithRecord;
import app.cloud.SwitchStreamTypeData;
import app.cloud.WebRtcInfo;

import app.cloud2.BaseCloudSession;
import app.cloud2.Utf8JsonObjectRequest;
import app.cloud2.WsMessageSenderHolder;
import app.cloud2.ResourceManager2;

import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.config2.ResourceIds;

import model.enums.SupportState;

import androidx.annotation.RequiresApi;

import app.render.RenderTags;

import org.zallenor.SessionDescription;
import proto.ControllerInput;
import tv.privilin.ijk.media.player.IMediaPlayer;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.privilin.PrivilinDataChannel;
import org.webrtc.privilin.HmDCDevice;
import org.webrtc.privilin.HmDataChannelDeviceSwitch;
import org.webrtc.privilin.HmDataChannelManager;
import org.webrtc.privilin.HmFrameDelayInfo;
import org.webrtc.privilin.HmInput;
import org.webrtc.privilin.HmRtcAdapter;
import org.webrtc.privilin.HmRtcGlobalConfig;
import org.webrtc.privilin.audio.HmAudioManager;
import org.webrtc.privilin.listeners.HmGSCallback;
import org.webrtc.privilin.listeners.HmProtoCallback;
import org.webrtc.privilin.util.RtcProtoBufUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtcVideoPlayer implements StreamPlayerExt {

    /**
     * Host view supplied to init; many methods skip their work or return early when it is null.
     */
    public AbsIjkVideoView ijkVideoView;
    public Context context;
    /**
     * Created only by a successful init; isRtcPlayerMissing guards most methods against it being
     * null.
     */
    public PlayerView rtcPlayer;
    public BaseCloudSession hmcpRequest;
    public static final String TAG = "c";

    /**
     * Filled by setConfig from WebRtcInfo; with streamAddress and token it forms getSessionId and
     * is passed to startPlay.
     */
    public String sessionId;
    public String streamAddress;
    public String token;
    public String streamName;
    /**
     * Set to an empty string by setConfig and passed through to startPlay.
     */
    public String extraInfo;
    /**
     * Set by setUrl; null when the URL lacks the url= or st= markers or has no ip:port between
     * them. The latency report carries it as its board type.
     */
    public String streamProtocol;


    @Override
    public void setTag(String url) {
        rtcPlayer.getRtcAdapter().setGSUrl(url);
        rtcPlayer.getRtcAdapter().registerGSCallback(new HmGSCallback() {

            @Override
            public void callBackToSaasSdk(SessionDescription description, boolean isAskOffer) {

                // request is the body posted to url; jsonSDP is serialized and base64-encoded into
                // its client_sdp field.
                JSONObject request = new JSONObject();
                JSONObject jsonSDP = new JSONObject();

                try {
                    SdkLog.error(TAG, "gs = " + url);

                    // 从 schema string 创建 Uri 对象
                    Uri uri = Uri.parse(url);

                    // cid= 参数的值
                    String ridString = uri.getQueryParameter("cid");

                    // AskOffer sends option 1 with an empty sdp, Answer sends option 2 with the
                    // local description text, so the server gets the same JSON shape in both
                    // cases.
                    if (isAskOffer) {
                        Minerix.recordEvent("13262");
                        jsonSDP.put("type", "AskOffer");
                        jsonSDP.put("sdp", "");
                        request.put("option", 1);
                    } else {
                        Minerix.recordEvent("13268");
                        jsonSDP.put("type", "Answer");
                        Minerix.recordEvent("13224", description.description);
                        jsonSDP.put("sdp", description.description);
                        request.put("option", 2);
                    }
                    String sdp = jsonSDP.toString();

                    // cid must be present and numeric: Long.parseLong throws NumberFormatException
                    // for null or text, and that is not a JSONException, so it does not reach the
                    // catch below.
                    request.put("cid", Long.parseLong(ridString));
                    // Base64.DEFAULT breaks long output into lines with newline characters.
                    request.put("client_sdp",
                        Base64.encodeToString(sdp.getBytes(), Base64.DEFAULT));

                    SdkLog.debug(TAG, "request = " + request.toString() + "; jsonSDP=" + jsonSDP.toString());
                } catch (JSONException e) {
                    SdkLog.error(TAG, "error = " + e.getMessage());
                    Minerix.recordEvent("13217");
                    if (isAskOffer) {
                        Minerix.recordEvent("13264", e.getMessage());
                    } else {
                        Minerix.recordEvent("13270", e.getMessage());
                    }
                    rtcPlayer.getRtcAdapter().connectFailedInternal(
                        "rtc sdp connect error   (isAskOffer = " + isAskOffer + ")  msg = "
                            + e
                            .getMessage());
                    return;
                }

                // The reply is handled asynchronously; the success lambda parses the server reply
                // and the error lambda covers transport failures, and both end in
                // connectFailedInternal when something goes wrong.
                Utf8JsonObjectRequest gsRequest = new Utf8JsonObjectRequest(url, request, response -> {

                    try {

                        SdkLog.debug(TAG, response.toString());
                        // ret holds a JSON string rather than an object, so it is parsed a second
                        // time; a missing ret reads as an empty string, which makes the JSONObject
                        // constructor throw and lands in the catch below.
                        String retStr = response.optString("ret");
                        JSONObject ret = new JSONObject(retStr);
                        int errorCode = ret.optInt("result");
                        // Any nonzero result, e.g. 1, fails the handshake; a ret without a result
                        // field reads as 0 and counts as success.
                        if (errorCode != 0) {
                            if (isAskOffer) {
                                Minerix.recordEvent("13264", "errorCode = " + errorCode);
                                Minerix.recordEvent("13220");
                            } else {
                                Minerix.recordEvent("13270", "errorCode = " + errorCode);
                            }
                            Minerix.recordEvent("13217");
                            SdkLog.error(TAG, "rtc sdp connect errorCode = " + errorCode);
                            rtcPlayer.getRtcAdapter().connectFailedInternal(
                                "rtc sdp connect error   (isAskOffer = " + isAskOffer
                                    + ") errorCode = "
                                    + errorCode);
                            return;
                        }

                        // Only the AskOffer step carries data back: gsproxy_sdp is base64 of a
                        // JSON object whose sdp field becomes the remote OFFER.
                        if (isAskOffer) {
                            Minerix.recordEvent("13241");
                            String sdp = response.optString("gsproxy_sdp");
                            Minerix.recordEvent("13263", sdp);
                            String decodedStr = new String(
                                Base64.decode(sdp.getBytes(), Base64.DEFAULT));
                            JSONObject remoteSdp = new JSONObject(decodedStr);
                            Minerix.recordEvent("13221");
                            Minerix.recordEvent("13222");

                            SessionDescription sessionDescription =
                                new SessionDescription(SessionDescription.Type.OFFER, remoteSdp.optString("sdp"));
                            // When the adapter is null here, the offer is dropped after a log line
                            // and no failure is reported.
                            if (rtcPlayer.getRtcAdapter() != null) {
                                rtcPlayer.getRtcAdapter().onRemoteDescription(sessionDescription);
                            } else {
                                SdkLog.error(TAG, "peerConnectionClient is null ");
                            }
                        } else {
                            // The Answer step needs nothing from the reply beyond a zero result.
                            Minerix.recordEvent("13225");
                            Minerix.recordEvent("13269");
                        }
                    } catch (JSONException e) {
                        if (isAskOffer) {
                            Minerix.recordEvent("13264", e.getMessage());
                            Minerix.recordEvent("13220");
                        } else {
                            Minerix.recordEvent("13270", e.getMessage());
                        }
                        Minerix.recordEvent("13217");
                        SdkLog.errorWithThrowable(TAG,
                            "rtc sdp connect error =" + e.getMessage(), e);
                        rtcPlayer.getRtcAdapter().connectFailedInternal(
                            "rtc sdp connect error   (isAskOffer = " + isAskOffer + ") msg = "
                                + e.getMessage());
                    }

                }, error -> {

                    // Network or HTTP errors from the request queue follow the same recording and
                    // failure path as a bad reply.
                    if (isAskOffer) {
                        Minerix.recordEvent("13264", error.getMessage());
                        Minerix.recordEvent("13220");
                    } else {
                        Minerix.recordEvent("13270", error.getMessage());
                    }
                    Minerix.recordEvent("13217");
                    SdkLog.errorWithThrowable(TAG,
                        "rtc sdp connect error =" + error.getMessage(),
                        error);
                    rtcPlayer.getRtcAdapter().connectFailedInternal(
                        "rtc sdp connect error   (isAskOffer = " + isAskOffer + ") msg = "
                            + error.getMessage());
                });

                // Adding the request to the shared queue is what sends it; this callback returns
                // at once and results arrive in the lambdas above.
                SharedMappingHolder.getSharedManager().add(gsRequest);
            }
        });
        // Every status the adapter asks about is answered with a STATUS_HIDE packet; the status
        // argument does not change the returned bytes.
        rtcPlayer.getRtcAdapter().registerProtoUtilsCallback(new org.webrtc.privilin.listeners.HmProtoCallback() {

            @Override
            public byte[] handleProtoResult(RtcProtoBufUtil.StatusType status) {

                ControllerInput.ProtoStatus hideStatus = ControllerInput.ProtoStatus.STATUS_HIDE;
                RtcProtoBufUtil.StatusType hideType = RtcProtoBufUtil.StatusType.STATUS_HIDE;
                return InputPacketBuilder.buildStatusPacket(hideStatus);
            }
        });
    }

    @Override
    public void prepareStart() {
        rtcPlayer.start();
    }

    @Override
    public void cancelPending() {
    }

    @Override
    public boolean canHandle(ResultWithRecord record) {
        // Each missing level (record, data, webRtcInfo) returns false; true needs session id,
        // stream address and token all non-empty.
        boolean result = false;
        if (record == null) {
            return result;
        }
        InputSettings in = record.data;
        if (in == null) {
            return result;
        }
        WebRtcInfo config = in.webRtcInfo;
        if (config == null) {
            return result;
        }
        String info = config.sessionId;
        String streamAddress = config.streamAddress;
        String streamName = config.token;

        if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(streamAddress) && !TextUtils
            .isEmpty(streamName)) {
            result = true;
        }
        return result;
    }

    @Override
    public void setUrl(String url) {
        // Both markers must be found, with url= before st=; if st= came first, substring would
        // throw StringIndexOutOfBoundsException.
        String newUrl = new String(url);
        int start = newUrl.indexOf("url=");
        int end = newUrl.indexOf("st=");
        if (start < 0 || end < 0) {
            streamProtocol = null;
            return;
        }
        // url2 runs from the url= marker up to st=, so the ip:port search below looks only at that
        // span.
        String url2 = newUrl.substring(start, end);
        if (TextUtils.isEmpty(url2)) {
            streamProtocol = null;
            return;
        }

        //pattern matcher for pattern string: xxx.xxx.xxx.xxx:xxxx
        Pattern p = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)\\:(\\d+)");
        Matcher m = p.matcher(url2);
        // Only the first ip:port match counts: port 7681 selects the port7681Protocol resource,
        // any other port the defaultProtocol one, and no match clears streamProtocol.
        if (m.find()) {
            String ip = m.group(1);
            String port = m.group(2);
            if (TextUtils.isEmpty(port)) {
                return;
            }
            if ("7681".equals(port)) {
                streamProtocol = ResourceManager2
                    .getString(ResourceIds.Strings.port7681Protocol);
            } else {
                streamProtocol = ResourceManager2
                    .getString(ResourceIds.Strings.defaultProtocol);
            }
        } else {
            streamProtocol = null;
        }
    }

    @Override
    public void reconnect() {
        if (isRtcPlayerMissing()) {
            return;
        }
        // Prepares the host view before tearing down the current connection with
        // disconnectRtc(false), then starts reconnecting; nothing happens without the host view.
        if (ijkVideoView != null) {
            ijkVideoView.prepareConnect();
            rtcPlayer.disconnectRtc(false);
            rtcPlayer.reconnect(true);
        }
    }

    @Override
    public String getStreamProtocol() {
        return streamProtocol;
    }

    @Override
    public void reset() {

        // The listener is detached first, then the reporter's state is cleared; both steps need
        // the reporter to exist.
        if (ijkVideoView != null && ijkVideoView.getFrameDataReporter() != null) {
            ijkVideoView.getFrameDataReporter().setListener(null);
            ijkVideoView.getFrameDataReporter().reset();
        }
    }

    @Override
    public void setSecret(String tagSecureKey) {

    }

    @Override
    public boolean sendData2(byte[] data) {
        // Returns false without sending when the adapter is missing, otherwise passes the
        // adapter's result through; rtcPlayer itself must exist.
        if (rtcPlayer.getRtcAdapter() == null) {
            SdkLog.error(TAG, "RtcAdapter is null");
            return false;
        }
        return rtcPlayer.getRtcAdapter().sendData(data);
    }

    @Override
    public void init(Context context, AbsIjkVideoView ijkVideoView, WsMessageSenderHolder baseSession) {
        // Any null argument aborts init and leaves rtcPlayer null, so later calls fall into
        // isRtcPlayerMissing.
        if (context == null || ijkVideoView == null || baseSession == null) {
            String errorPrams = "init fail, context is " + context + " ijkVideoView is "
                + ijkVideoView + " hmcpRequest is " + baseSession;
            SdkLog.error(TAG, errorPrams);
            Minerix.recordEvent("12200", errorPrams);
            return;
        }
        this.ijkVideoView = ijkVideoView;
        // Only the application context is kept, while PlayerView receives the context as passed
        // in.
        this.context = context.getApplicationContext();
        this.hmcpRequest = baseSession;
        this.rtcPlayer = new PlayerView(context, ijkVideoView, baseSession);
        this.rtcPlayer.initVideoView(context);
        // The data channel listener is registered last, once the host view is set, since its
        // callbacks read ijkVideoView.
        registerDataChannelListener();
    }

    @Override
    public void pauseRender() {
        // The delay is given in milliseconds: with errorDelaySeconds at 5 the host view gets 5000.
        ijkVideoView.refreshStoken(GameConfig.errorDelaySeconds * 1000, "MediaPlayer onError", true, true);
    }

    @Override
    public void setOptions(HashMap<String, String> operations) {

    }

    @Override
    public String getSessionId() {
        // Joins the three setConfig values with commas and URL-encodes the result, so session id
        // a, address b:c and token t give a%2Cb%3Ac%2Ct; unset fields appear as null.
        return URLEncoder.encode(sessionId + "," + streamAddress + "," + token);
    }

    @Override
    public void setVideoInfo(IntegerHolder videoInfo) {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            // The video info goes to the host view rather than the player, though the player must
            // still exist.
            ijkVideoView.startToPlay(videoInfo);
        }
    }

    @Override
    public void begin() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (rtcPlayer.getRtcAdapter() != null) {
            // Unregisters the permission handler that onAttachedToWindow registers.
            rtcPlayer.getRtcAdapter().unRegisterPermissionHandler();
        }
    }

    @Override
    public boolean isBuffering() {
        return true;
    }

    @Override
    public int getState() {
        if (isRtcPlayerMissing()) {
            // 0 stands for no player; otherwise the state comes from the PlayerView's video view.
            return 0;
        }
        return rtcPlayer.videoView.getCurrentState();
    }

    @Override
    public void setConfig(InputSettings record) {
        if (record != null) {
            // Without webRtcInfo nothing is updated, so earlier values stay in place.
            if (record.webRtcInfo != null) {
                WebRtcInfo info = record.webRtcInfo;
                sessionId = info.sessionId;
                streamAddress = info.streamAddress;
                token = info.token;
                // streamName comes from the record itself, not from webRtcInfo.
                streamName = record.streamName;
                extraInfo = "";
            }
        }
    }

    @Override
    public void mute() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            // Mute stops recording as well as sound, unlike pause, which only turns sound off.
            ijkVideoView.stopRecording();
        }
        rtcPlayer.turnOffSound();
    }

    @Override
    public void restoreState(Bundle state) {
        if (state != null) {
            if (ijkVideoView != null) {
                // The saved sei value defaults to 0 and is clamped to 0 or 1 by the two steps
                // below: 5 becomes 1 and -2 becomes 0.
                ijkVideoView.setSeiDataSwitch(state.getInt("sei", 0));
                SdkLog.debug(TAG,
                    "sei data-> app sei: " + ijkVideoView.getSeiDataSwitch());

                ijkVideoView
                    .setSeiDataSwitch(Math.max(ijkVideoView.getSeiDataSwitch(), 0));
                ijkVideoView
                    .setSeiDataSwitch(Math.min(ijkVideoView.getSeiDataSwitch(), 1));

                SdkLog.debug(TAG, "sei data-> app sei after check: " + ijkVideoView
                    .getSeiDataSwitch());
            }
        }
    }

    @Override
    public void applyVideoInfo(IntegerHolder video) {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            // Uses the fields stored by setConfig, so setConfig must run before this for startPlay
            // to get real values.
            rtcPlayer
                .startPlay(sessionId, streamAddress, streamName, token, extraInfo, video);
        }
    }

    public PlayerView getRtcPlayerInstance() {
        return rtcPlayer;
    }

    public final void registerDataChannelListener() {

        // The listener is set on the shared HmDataChannelManager instance, and it acts only while
        // WebRTC is selected and the data channel switch is on.
        HmDataChannelManager.getInstance()
            .setHmOnDCDeviceStateChangeListener(new HmDataChannelManager.HmOnDCDeviceStateChangeListener() {

                @Override
                public void onRemove(final HmDCDevice hmDCDevice) {
                    if (HmcpManager.getInstance().isWebRtc() &&
                        HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {

                        if (hmDCDevice instanceof HmInput) {
                        }
                    }
                }

                @Override
                public void onAdd(final HmDCDevice hmDCDevice) {
                    SdkLog.info(TAG, "BaseRtcVideoView onAdd Input Device");
                    if (HmcpManager.getInstance().isWebRtc() &&
                        HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {

                        // For input devices, incoming text is answered with pingpongFunction on
                        // the calling thread and then handed to the host view on its UI thread
                        // through View.post.
                        if (hmDCDevice instanceof HmInput) {
                            final HmInput hmInput = (HmInput) hmDCDevice;
                            hmInput.setHmInputListener(new HmInput.HmInputListener() {
                                @Override
                                public void onText(String s) {
                                    hmInput.pingpongFunction(s);
                                    if (ijkVideoView != null) {
                                        ijkVideoView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ijkVideoView.handleInstanceText(s,
                                                    ijkVideoView.getRenderView());
                                            }
                                        });
                                    }
                                }
                            });
                            Minerix.recordEvent("10021", "");
                        }
                    }
                }
            });
    }

    public boolean isRtcPlayerMissing() {
        // Each check on a missing player logs and records an event, so repeated calls after a
        // failed init produce one entry per call.
        if (rtcPlayer == null) {
            SdkLog.error(TAG, "rtcPlayer is null");
            Minerix.recordEvent("12200", "rtcPlayer is null");
            return true;
        }
        return false;
    }

    public void resetRtcPlayer() {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.resetRenderType();
    }

    @Override
    public void attach(IntWrapper wrapper, AuthResultListener callback) {
        // Without a player the callback is still answered, with false and a message, so the caller
        // gets a result either way.
        if (rtcPlayer != null) {
            rtcPlayer.setColorMode(wrapper, callback);
        } else {
            SdkLog.debug(TAG, "play is not init");
            if (callback != null) {
                callback.onAuthResult(false, "play is not init");
            }
        }

    }

    @Override
    public ResolutionInfo2 findRoute(List<ResolutionInfo2> list, String name, String key) {
        if (isRtcPlayerMissing()) {
            return null;
        }
        return rtcPlayer.findResolution(list, name, key);
    }

    @Override
    public void dispose() {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.releaseAll();
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (isRtcPlayerMissing()) {
            return;
        }
        // The looping flag is forwarded as the mobile-network switch.
        rtcPlayer.switchMobileNetwork(isLooping);
    }

    @Override
    public boolean accept(AcceptInfo ac) {
        // Always returns false; when context and host view both exist it also shows a toast and
        // applies the accepted orientation, which needs ac to be non-null.
        if (context != null && ijkVideoView != null) {
            Toast.makeText(context, "RTC not support", Toast.LENGTH_SHORT).show();
            ijkVideoView.setOrientationInit(ac.orientation);
        }
        return false;
    }

    @Override
    public MediaStats getClockDiffVideoLatencyInfo() {
        // null comes back when the session, player, adapter or host view is missing, or when the
        // adapter has no frame delay info.
        FrameDelayReport frameDelayReport = null;
        if (hmcpRequest != null) {
            if (rtcPlayer != null && rtcPlayer.getRtcAdapter() != null
                && ijkVideoView != null) {
                HmFrameDelayInfo hmFrameDelayInfo = rtcPlayer.getRtcAdapter().getFrameDelayInfo();
                if (hmFrameDelayInfo == null) {
                    return null;
                }
                SdkLog.debug(TAG, "hmFrameDelayInfo :" + hmFrameDelayInfo);
                // The report takes the host view's RTT; the setters after it fill the game fps and
                // real frame rates from values the report already holds, and the board type from
                // streamProtocol.
                frameDelayReport = new FrameDelayReport(hmFrameDelayInfo, ijkVideoView
                    .getRttMs(), false);
                frameDelayReport.setBoardType(getStreamProtocol());
                frameDelayReport.setGameRealFps((int) frameDelayReport.getRttMs());
                frameDelayReport
                    .setRealFrameRateDecode(frameDelayReport.getFrameRateDecode());
                frameDelayReport.setRealFrameRateOutput(frameDelayReport.getEncodeTime());
            }
        }
        return frameDelayReport;
    }

    @Override
    public RenderView getRenderView() {
        if (isRtcPlayerMissing()) {
            return null;
        }
        return rtcPlayer.getRenderer();
    }

    @Override
    public Bitmap getShortcut() {
        if (isRtcPlayerMissing()) {
            return null;
        }
        return rtcPlayer.getBitmap2();
    }

    @Override
    public int getStreamType() {
        return 1;
    }

    @Override
    public String getStreamUrl() {
        if (isRtcPlayerMissing()) {
            return null;
        }
        return rtcPlayer.coTurnUrl;
    }

    @Override
    public String getStreamingDomain() {

        String domain = null;
        if (!TextUtils.isEmpty(this.streamAddress)) {
            // e.g. webrtc://host:port:streamId
            String[] sdomain = this.streamAddress.split(
                ":");

            if (sdomain.length == 3) {
                domain = sdomain[1];
            } else {
                if (sdomain.length > 1) {
                    // String.replace removes every occurrence, so a repeat of the first or last
                    // segment elsewhere in the address is removed as well.
                    domain = this.streamAddress.replace(sdomain[0] + ":", "")
                        .replace(":" + sdomain[sdomain.length - 1], "");
                }
            }

        }
        return domain;

    }

    @Override
    public boolean getVideoLatency() {
        return false;
    }

    @Override
    public boolean setAutoPlay(boolean auto) {
        // This check logs but records no event, unlike isRtcPlayerMissing; the result of
        // switchBandwidthDetection is returned as is.
        if (rtcPlayer == null) {
            SdkLog.error(TAG, "rtcPlayer is null");
            return false;
        }
        return rtcPlayer.switchBandwidthDetection(auto);
    }

    @Override
    public void pause() {
        if (isRtcPlayerMissing()) {
            return;
        }
        // Only sound is turned off; resume turns it back on.
        rtcPlayer.turnOffSound();
    }

    @Override
    public boolean isPlaying() {
        if (isRtcPlayerMissing()) {
            return false;
        }
        return rtcPlayer.isPlayingNow();
    }

    @Override
    public IMediaPlayer buildReport(boolean active) {
        if (isRtcPlayerMissing()) {
            return null;
        }
        return rtcPlayer.getMediaPlayer(active);
    }

    @Override
    public void resume() {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.turnOnSound();
    }

    @Override
    public void reportEvent(String sid, int event, String app, String data) {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.connectAccProxy(sid, event, app, data);
    }

    @Override
    public void unlock() {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.disconnectAccProxy();
    }

    @Override
    public void seekTo(int rotation) {

        // The renderer is cast to VideoPlayer, so getRenderer must return one or a
        // ClassCastException is thrown.
        if (rtcPlayer == null) {
            return;
        }
        final VideoPlayer renderView = (VideoPlayer) rtcPlayer.getRenderer();
        if (renderView == null) {
            return;
        }
        // A one-shot layout listener is added before the rotation is applied, so it sees the first
        // layout after the change and removes itself at its end.
        renderView.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                if (renderView == null || ijkVideoView == null) {
                    return;
                }

                int currentWidth = renderView.getView().getWidth();
                int currentHeight = renderView.getView().getHeight();
                // The wanted size comes from the host view; any difference in width or height asks
                // for one more layout pass.
                int userWidth = ijkVideoView.getShowWidth();
                int userHeight = ijkVideoView.getShowHeight();

                String layoutTag = RenderTags.LAYOUT_TAG;
                SdkLog.debug(layoutTag,
                    "onGlobalLayout: " + currentWidth + "; " + currentHeight
                        + "-----" + userWidth + "; " + userHeight);

                // 比较当前宽高与期望宽高
                if (userWidth != currentWidth || userHeight != currentHeight) {
                    SdkLog.debug(layoutTag, "onGlobalLayout: request layout");
                    renderView.requestLayout();
                }
                renderView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // Setting the rotation and requesting layout triggers the layout pass that the listener
        // above checks.
        renderView.setVideoRotation(rotation);
        renderView.requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            // Registers the host view as permission handler; begin and onDetachedFromWindow
            // unregister it.
            rtcPlayer.getRtcAdapter().registerPermissionHandler(ijkVideoView);
        }
    }

    @Override
    public void onDestroy() {
        if (isRtcPlayerMissing()) {
            return;
        }
        // The signaling callback is cleared before disconnecting with disconnectRtc(true), then
        // the frame reporter is reset and the session releases its resources.
        rtcPlayer.getRtcAdapter().registerGSCallback(null);
        rtcPlayer.disconnectRtc(true);
        reset();
        if (hmcpRequest != null) {
            hmcpRequest.releaseResources();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // A missing adapter here is only logged and recorded; the caller sees no error.
        if(rtcPlayer != null && rtcPlayer.getRtcAdapter() != null){
            rtcPlayer.getRtcAdapter().unRegisterPermissionHandler();
        }else {
            SdkLog.info(TAG,"mHmRtcAdapter.unRegisterPermissionHandler failed, cause HmRtcAdapter is null when onDetachedFromWindow");
            Minerix.recordUrlEncodedError("mHmRtcAdapter.unRegisterPermissionHandler failed," +
                " cause HmRtcAdapter is null when onDetachedFromWindow");
        }
    }

    @Override
    public void onFirstFrameArrival() {
        // ijkVideoView must be set; the first frame is reported to it before audio upload is
        // considered.
        ijkVideoView.handleFirstFrame();
        SdkLog.debug(TAG,
            "onFirstFrameArrival rtc_upload_audio_on = "
                + HmRtcGlobalConfig.rtc_upload_audio_on);
        // Audio recording starts only on X86 with upload audio on and audio input enabled, and
        // then only if the record mode is on or recording is already flagged.
        if (ijkVideoView.cpuArch == CpuArch.X86
            && HmRtcGlobalConfig.rtc_upload_audio_on
            && ijkVideoView.audioInputEnabled) {

            if (GameConfig.recordAudioMode == GameConfig.recordAudioModeOn
                || ijkVideoView.audioRecording) {

                // Without RECORD_AUDIO permission the request goes through the host view, which
                // needs a player listener; with permission, recording starts and the flag is set
                // so later checks see it.
                if (!PermissionUtil.hasRecordAudioPermission(context)) {
                    if (ijkVideoView.getHmcpPlayerListener() != null) {
                        ijkVideoView.requestPermission(
                            android.Manifest.permission.RECORD_AUDIO);
                    } else {
                        SdkLog.error(TAG, "playerListener is empty");
                    }
                } else {
                    HmAudioManager.getInstance().startRecord();
                    ijkVideoView.audioRecording = true;
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Builds a switch to RTMP and clears the static Minerix recorder callback on HmRtcAdapter for
     * every adapter. hmcpRequest must be set, so init must have succeeded.
     */
    @Override
    public SwitchStreamTypeData createTask(int apkType, InputSettings record) {
        HmRtcAdapter.setMinerixEventRecorderCallback(null);
        SwitchStreamTypeData type = new SwitchStreamTypeData();
        type.velteFenInfo = hmcpRequest.getSessionInfo();
        type.type = "RTMP";
        type.apkType = apkType;
        type.playData = record;
        return type;
    }

    @Override
    public boolean checkConfig(InputSettings record) {
        if (ijkVideoView == null || record == null) {
            return false;
        }
        // Matching is exact and case-sensitive, so only host WEBRTC passes; the result is also
        // stored on the host view's velteFenInfo when that exists.
        boolean isMatch = ("WEBRTC".equals(record.host));
        if (ijkVideoView.getVelteFenInfo() != null) {
            ijkVideoView.getVelteFenInfo().checkPassed = isMatch;
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().checkPassed = isMatch");
        }
        return isMatch;
    }

    @Override
    public void release() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null && ijkVideoView.getFrameDataReporter() != null) {
            // The player is stopped only when the host view and its frame reporter both exist;
            // releaseNotStop performs these same steps.
            rtcPlayer.stop();
            ijkVideoView.getFrameDataReporter().setListener(null);
            ijkVideoView.getFrameDataReporter().reset();
            ijkVideoView.stopRecording();
        }
    }

    @Override
    public void releaseNotStop() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null && ijkVideoView.getFrameDataReporter() != null) {
            rtcPlayer.stop();
            ijkVideoView.getFrameDataReporter().setListener(null);
            ijkVideoView.getFrameDataReporter().reset();
            ijkVideoView.stopRecording();
        }
    }

    @Override
    public void flush() {
        if (isRtcPlayerMissing()) {
            return;
        }
        // Disconnects with false, as reconnect does, and records the replay event; no reconnect is
        // started here.
        rtcPlayer.disconnectRtc(false);
        Minerix.recordEvent("13232", "rePlay");
    }

    @Override
    public void setHmFrameCallback(StringListener listener) {
        // The listener setters forward to the PlayerView and do nothing without one.
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.setFrameDataListener(listener);
    }

    @Override
    public void setHmStreamerIPCallback(JsonListener listener) {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.setIpListener(listener);
    }

    @Override
    public void setOperationDelayCallback(OperationDelayListener listener) {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.setOperationDelayListener(listener);
    }

    @Override
    public void setRender() {
        if (isRtcPlayerMissing()) {
            return;
        }
        // The render type is read from HmcpManager on each call, so a change there takes effect on
        // the next setRender.
        rtcPlayer.setRenderType(HmcpManager.getInstance().getRenderType());
    }

    @Override
    public void stop() {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            // Recording is stopped before the player, as in stopPlay below.
            ijkVideoView.stopRecording();
        }
        rtcPlayer.stop();
    }

    @Override
    public void stopPlay(boolean withoutRtcStop, boolean reset) {
        if (isRtcPlayerMissing()) {
            return;
        }
        if (ijkVideoView != null) {
            ijkVideoView.stopRecording();
        }
        rtcPlayer.stopPlay(withoutRtcStop, reset);
    }

    @Override
    public void setSpeed(int speed) {
        if (ijkVideoView == null) {
            return;
        }
        // The speed value is stored as the host view's RTT, which getClockDiffVideoLatencyInfo
        // reads back.
        ijkVideoView.setRttMs(speed);
    }

    @Override
    public void setHeaders(Map<String, List<ResolutionInfo2>> mResolution) {
        if (ijkVideoView == null) {
            return;
        }
        // Only the WEBRTC entry of the map is used; mResolution must not be null, and a missing
        // entry sets a null list, which skips the update below.
        ijkVideoView.setResolutionList(mResolution.get("WEBRTC"));
        if (ijkVideoView.getResolutionList() != null
            && ijkVideoView.getCurrentResolutionId() != null) {
            ijkVideoView.updateResolutionList(ijkVideoView.getResolutionList(),
                ijkVideoView.getCurrentResolutionId(), false);
        }
    }

    @Override
    public SupportState transform(SupportState state) {
        if (isRtcPlayerMissing()) {
            return SupportState.UNKNOWN;
        }

        // UNKNOWN when the adapter, frame info or codec name is missing; an h265 codec in any
        // letter case with GameConfig.h265Supported false gives UNSUPPORTED, and anything else
        // returns state unchanged.
        if (rtcPlayer.getRtcAdapter() != null) {
            HmFrameDelayInfo info = rtcPlayer.getRtcAdapter().getFrameDelayInfo();
            if (info == null) {
                return SupportState.UNKNOWN;
            }
            String decodecName = info.getCodecName();
            if (TextUtils.isEmpty(decodecName)) {
                return SupportState.UNKNOWN;
            } else {
                return "h265".equalsIgnoreCase(decodecName) && !GameConfig.h265Supported ?
                    SupportState.UNSUPPORTED : state;
            }
        } else {
            return SupportState.UNKNOWN;
        }
    }


    @Override
    public void setListener(PlayerErrorListener listener) {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.setPlayerListener(listener);
    }

    @Override
    public boolean hasSurface() {
        return true;
    }

    @Override
    public void close() {
        SdkLog.info(TAG, "==start2Play first diff clock success");
    }

    @Override
    public int writeData(byte[] data, PrivilinDataChannel.Listener listener) {
        // Returns -1 without sending when the adapter is missing; rtcPlayer itself must exist.
        if (rtcPlayer.getRtcAdapter() == null) {
            SdkLog.error(TAG, "RtcAdapter is null");
            return -1;
        }
        return rtcPlayer.getRtcAdapter().x86SendLargeDataBlcok(data, listener);
    }

    @Override
    public void stopPlay() {
        if (isRtcPlayerMissing()) {
            return;
        }
        rtcPlayer.stop();
    }

}
