/*
 * Abstract video view that reacts when the cloud service is granted and when the cloud side
 * reports device or keyboard changes. onGetCloudServiceSuccess marks the service ready and either
 * starts playback at once or records state 2 and notifies the app. If a channel id arrives, it
 * stores that id and passes it on through updateChannelInfo. applyVelteFenInfo hands the inherited
 * velteFenInfo to the socket client and to the session.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.util.InputMethodHelper;
import app.util.SdkLog;

import app.minerix.Minerix;

import app.cloud2.WebSocketManager;

import com.media.atkit.enums.CloudPlayerKeyboardStatus;

/**
 * Every callback here either updates the inherited state fields or forwards to listener.
 */
public abstract class RtmpCustomVideoViewPlatform extends AbsIjkVideoView {

    public static final String TAG = RtmpCustomVideoViewPlatform.class.getSimpleName();

    /**
     * 1 starts playback as soon as the cloud service is granted; otherwise the app is told and
     * starts it.
     */
    public int mPlayMode = 1;
    /**
     * Set only from a non-empty channelId in onGetCloudServiceSuccess and stays null until then.
     */
    public String mChannelId;
    /**
     * Set true on each granted service; nothing in this class sets it back to false.
     */
    public boolean mIsCloudServiceReady;
    public boolean mIsNeedShowToast;

    public RtmpCustomVideoViewPlatform(Context context) {
        super(context);
    }

    public RtmpCustomVideoViewPlatform(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtmpCustomVideoViewPlatform(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onGetCloudServiceSuccess(String message, boolean isNeedShowToast, String channelId, int sessionId) {
        SdkLog.info(TAG, mPlayMode + "==onGetCloudServiceSuccess===" + message + "====isNeedShowToast===" + isNeedShowToast + " ===mBitRate = " + bitRate + "=OperationStream=");
        mIsCloudServiceReady = true;
        mIsNeedShowToast = isNeedShowToast;
        // Example: with mPlayMode 0, playback is not started here; cloudServiceState becomes 2 and
        // the app must start playback after it is notified.
        if (mPlayMode == 1) {
            startToPlay(null);
        }else {
            cloudServiceState = 2;
            notifyCloudServiceStatus(2);
        }

        // A null or empty channelId keeps the previous mChannelId and session token. notify is
        // false, so no second status report is made from here.
        if (!TextUtils.isEmpty(channelId)) {
            mChannelId = channelId;
            Minerix.sessionToken = channelId;
            updateChannelInfo(getCid(), mChannelId, false);
        }
    }

    /**
     * The channel of the granted service: the session and the reports carry its cloud id and
     * channel id from now on.
     */
    public void updateChannelInfo(String cloudId, String channelId, boolean notify) {
        SdkLog.info(TAG, "updateChannelInfo cid = " + cloudId + " channelId = " + channelId);
        // An empty cloudId keeps the previous Minerix.cloudId.
        if (!TextUtils.isEmpty(cloudId)) {
            Minerix.cloudId = cloudId;
        }
        // The session id is overwritten even when channelId is empty, unlike the cloud id above.
        if (cloudSession != null) {
            cloudSession.sessionId = channelId;
        }
        // Re-sends whatever cloudServiceState currently holds, not a fixed value.
        if (notify) {
            notifyCloudServiceStatus(cloudServiceState);
        }
    }

    /**
     * velteFenInfo is passed to the session and set as ping listener even when it is null. The
     * casts assume webSocketClient is a WebSocketManager and throw ClassCastException otherwise.
     */
    @Override
    public void applyVelteFenInfo() {
        if (velteFenInfo != null) {
            velteFenInfo.setWebSocketManager((WebSocketManager) webSocketClient);
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.setWebSocketManager(webSocketClient)");
        }
        if (cloudSession != null) {
            cloudSession.setSessionInfo(velteFenInfo);
        }
        if (webSocketClient != null) {
            ((WebSocketManager) webSocketClient).setPingListener(velteFenInfo);
        }
    }

    @Override
    public void onCloudDeviceStatus(String status) {
        SdkLog.info(TAG, "onCloudDeviceStatus :" + status);
        if (listener == null) {
            SdkLog.error(TAG, "listener is null");
            return;
        }
        listener.onCloudDeviceStatus(status);
    }

    @Override
    public void onKeyboardStatusChanged(CloudPlayerKeyboardStatus value) {
        SdkLog.info(TAG, "onCloudPlayerKeyboardStatusChanged :" + value);
        if (listener != null) {
            listener.onKeyboardStatus(value);
        } else {
            SdkLog.error(TAG, "listener is null hide");
        }
    }

    @Override
    public void onKeyboardShowRequest() {
        // Show is reported only when the local keyboard is not already visible and isRapidCall is
        // false. Otherwise the request is dropped without a log, unlike the other callbacks.
        if (listener != null && !InputMethodHelper.getInstance().isKeyboardVisible() && !InputMethodHelper.getInstance().isRapidCall()) {
            SdkLog.error(TAG, "onCloudPlayerKeyboardStatusChanged show");
            listener.onKeyboardStatus(CloudPlayerKeyboardStatus.CLOUD_PLAYER_KEYBOARD_STATUS_SHOW);
        }
    }
}
