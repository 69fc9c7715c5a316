// Stand-in for the vendor media SDK's com.media.sdk.SdkObject (no media transport runs on this JVM): the session object whose callbacks the host overrides.
package com.media.sdk;

import android.util.Log;
import android.view.SurfaceView;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * One media session. The host subclasses it and overrides the on* callbacks; the send* methods
 * carry input to the remote side. Setting the user connects the session (state 9 on onConnect),
 * stop disconnects it (state -2 with the reason). With no transport here, send* and sendJsonData
 * only report whether a session is connected.
 */
public class SdkObject extends MediaObject {
    public static final int STATE_DISCONNECTED = -2;
    public static final int STATE_CONNECTED = 9;

    protected String userId;
    protected String playToken;
    protected SurfaceView fullScreenView;
    protected int audioInputIndex;
    protected int audioOutputIndex;
    protected boolean audioEnabled;
    protected boolean speakerMute;
    protected volatile boolean connected;

    public SdkObject() {
    }

    public void setUser(String id, String playToken) {
        this.userId = id;
        this.playToken = playToken;
        connected = true;
        post(() -> onConnect(id, STATE_CONNECTED, 0, 0));
    }

    public void stop(int reason) {
        if (!connected) {
            return;
        }
        connected = false;
        String id = userId;
        post(() -> onConnect(id, STATE_DISCONNECTED, reason, 0));
    }

    /**
     * Ends the session: a connected session is stopped first.
     */
    @Override
    public void destroy() {
        stop(0);
        userId = null;
        playToken = null;
        fullScreenView = null;
        super.destroy();
    }

    public void setFullScreenView(SurfaceView view) {
        fullScreenView = view;
    }

    public void setAudioDeviceIndex(int inputIndex, int outputIndex, boolean enable) {
        audioInputIndex = inputIndex;
        audioOutputIndex = outputIndex;
        audioEnabled = enable;
    }

    public int setSpeakerMute(boolean mute) {
        speakerMute = mute;
        return 0;
    }

    public int sendJsonData(String json) {
        return connected ? 0 : -1;
    }

    public int sendGamePadData(int button, int leftTrigger, int rightTrigger, int thumbL, int thumbR, int deviceIndex) {
        return connected ? 0 : -1;
    }

    public int sendKeyboardData(int state, int value, int modifier, int timeStamp) {
        return connected ? 0 : -1;
    }

    public int sendMouseData(int event, int value, int reserved, int x, int y, int timeStamp) {
        return connected ? 0 : -1;
    }

    public int onConnect(String id, int state, int reason, int connType) {
        Log.i("SdkObject", "onConnect " + id + " state " + state + " reason " + reason + " type " + connType);
        return 0;
    }

    public int onCursorData(String user, CursorData cursorData) {
        return 0;
    }

    public int onCursorId(String user, CursorData cursorData) {
        return 0;
    }

    public int onKeyboardData(String user, KeyboardData keyboardData, int timestamp) {
        return 0;
    }

    public int onMouseData(String user, MouseData mouseData, int timestamp) {
        return 0;
    }

    public int onJsonData(String user, String json) {
        return 0;
    }

    public int onNetworkConnected(NetworkUtils.NetworkType networkType) {
        return 0;
    }

    public int onNetworkDisconnected() {
        return 0;
    }

    /**
     * Default rendering: the frame goes to the full-screen view when it is a renderer.
     */
    public int onRemoteVideoFrame(String user, int index, VideoFrame videoFrame) {
        if (fullScreenView instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) fullScreenView).renderFrame(videoFrame);
        }
        return 0;
    }
}
