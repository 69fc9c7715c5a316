package org.webrtc.privilin;

import android.content.Context;
import android.widget.FrameLayout;

import java.io.File;

import app.log.WebrtcLogHelper;

import org.zallenor.Logging;
import org.zallenor.SessionDescription;
import org.zallenor.VideoSink;
import org.webrtc.privilin.beans.CameraConfig;
import org.webrtc.privilin.listeners.HmGSCallback;
import org.webrtc.privilin.listeners.HmPermissionHandler;
import org.webrtc.privilin.listeners.HmProtoCallback;

/**
 * RTC对外接口: one streaming session over an HmRtcAdapterImpl. initAdapter takes the session's
 * Configuration, createConnect starts it and disconnect ends it.
 */
public class HmRtcAdapter {
    private static final String TAG = "HmRtcAdapter";
    private static volatile boolean sLoggingEnabled;

    /**
     * The session: servers, room, user and device, and the reader of the cloud settings.
     */
    public static class Configuration {
        public String mCoturnServer;
        public String mSignalServer;
        public String mRoomId;
        public String mUserId;
        public String mDeviceId;
        public String mDeviceOs;
        public String mDeviceBrand;
        public String mDeviceModel;
        public String mDeviceResolution;
        public EnvVariableReader mEnvVariableReader;
    }

    /**
     * Reads a cloud setting by name.
     */
    public interface EnvVariableReader {
        String getStringValue(String key, String defaultValue);
    }

    private final HmRtcAdapterImpl mImpl = new HmRtcAdapterImpl();
    private Context mContext;

    /**
     * Turns the RTC log on: createConnect then hands its messages to a WebrtcLogHelper writing
     * under the app's files directory.
     */
    public static void enableLogging(boolean enable) {
        sLoggingEnabled = enable;
    }

    public static void setMinerixEventRecorderCallback(HmMinerixEventRecorderCallback callback) {
        HmRtcAdapterImpl.setMinerixEventRecorderCallback(callback);
    }

    /**
     * False when the configuration is missing or the adapter was initialised already.
     */
    public boolean initAdapter(Context context, VideoSink videoSink, VideoSink localPreviewRenderer, String signalV2Url,
            String sdkVersion, String signalToken, SocketIORTCClient.HmSocketIOOptions options,
            WebSocketSignalClient.IWebSocketSignalClientCallback callback, int rotationDegree, FrameLayout container,
            Configuration configuration) {
        if (context == null || configuration == null) {
            Logging.w(TAG, "initAdapter without context or configuration");
            return false;
        }
        if (mImpl.isPlaying()) {
            return false;
        }
        mContext = context.getApplicationContext();
        HmRtcEnvironment env = new HmRtcEnvironment(configuration, signalToken);
        HmRtcGlobalConfig.setEnvironment(env);
        mImpl.initAdapter(env, context, videoSink, localPreviewRenderer, configuration.mCoturnServer,
                configuration.mSignalServer, configuration.mRoomId, signalV2Url, sdkVersion, "", options, callback,
                rotationDegree, container);
        return true;
    }

    public void createConnect() {
        WebrtcLogHelper logHelper = null;
        if (sLoggingEnabled && mContext != null) {
            logHelper = new WebrtcLogHelper(new File(mContext.getFilesDir(), "hmrtc_log").getPath());
        }
        mImpl.createConnect(logHelper);
    }

    public void disconnect() {
        mImpl.disconnect();
    }

    public boolean isConnected() {
        return mImpl.isConnected();
    }

    public boolean isPlaying() {
        return mImpl.isPlaying();
    }

    public void resetStreamInfo() {
        mImpl.resetStreamInfo();
    }

    public HmFrameDelayInfo getFrameDelayInfo() {
        return mImpl.getFrameDelayInfo();
    }

    public void setHmStreamerCallback(HmStreamerCallback callback) {
        mImpl.setHmStreamerCallback(callback);
    }

    public void setHmPlayerCallback(HmPlayerCallback callback) {
        mImpl.setHmPlayerCallback(callback);
    }

    public void SetOperationDelayEvent(IOperationDelayEvent event) {
        mImpl.SetOperationDelayEvent(event);
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        mImpl.setCameraConfig(cameraConfig);
    }

    public boolean setParameter(String type, String parameter) {
        return mImpl.setParameter(type, parameter);
    }

    public void setSpeakerMute(boolean mute) {
        mImpl.setSpeakerMute(mute);
    }

    public void SwitchToCellularConnection(boolean cellular) {
        mImpl.SwitchToCellularConnection(cellular);
    }

    public boolean ConnectAccProxy(String ip, int port, String userName, String pw) {
        return mImpl.ConnectAccProxy(ip, port, userName, pw);
    }

    public HmTransDevice createTransDevice(String channelId, int messageSize, HmTransDevice.Observer observer) {
        return mImpl.createTransDevice(channelId, messageSize, observer);
    }

    public void enableTransDevice(boolean enable) {
        mImpl.enableTransDevice(enable);
    }

    public boolean sendData(byte[] data) {
        return mImpl.sendData(data);
    }

    public int x86SendLargeDataBlcok(byte[] data, PrivilinDataChannel.Listener listener) {
        return mImpl.x86SendLargeDataBlcok(data, listener);
    }

    public void setGSUrl(String gsUrl) {
        mImpl.setGSUrl(gsUrl);
    }

    public void registerGSCallback(HmGSCallback callback) {
        mImpl.registerGSCallback(callback);
    }

    public void onRemoteDescription(SessionDescription sdp) {
        mImpl.onRemoteDescription(sdp);
    }

    public void connectFailedInternal(String message) {
        mImpl.connectFailedInternal(message);
    }

    public void registerPermissionHandler(HmPermissionHandler handler) {
        mImpl.registerPermissionHandler(handler);
    }

    public void unRegisterPermissionHandler() {
        mImpl.unRegisterPermissionHandler();
    }

    public void registerProtoUtilsCallback(HmProtoCallback callback) {
        mImpl.registerProtoUtilsCallback(callback);
    }
}
