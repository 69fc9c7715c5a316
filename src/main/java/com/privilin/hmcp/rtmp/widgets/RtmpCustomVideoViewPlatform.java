package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.util.InputMethodHelper;
import app.util.SdkLog;

import config.SdkConfig;

import app.cloud2.WebSocketManager;

import model.enums.KeyboardStatus;

/**
 * Every callback here either updates the inherited state fields or forwards to mListener.
 */
public abstract class RtmpCustomVideoViewPlatform extends AbsIjkVideoView {

    public static final String TAG = RtmpCustomVideoViewPlatform.class.getSimpleName();

    public RtmpCustomVideoViewPlatform(Context context) {
        super(context);
    }

    public RtmpCustomVideoViewPlatform(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtmpCustomVideoViewPlatform(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Play mode 1 starts playback at once. Any other mode only records status 2 and reports it,
     * without starting playback.
     */
    @Override
    public void onGetCloudServiceSuccess(String message, boolean isNeedShowToast, String channelId, int sessionId) {
        SdkLog.info(TAG, mPlayMode + "==onGetCloudServiceSuccess===" + message + "====isNeedShowToast===" + isNeedShowToast + " ===mBitRate = " + mBitRate + "=OperationStream=");
        mIsCloudServiceReady = true;
        mIsNeedShowToast = isNeedShowToast;
        if (mPlayMode == 1) {
            startPlay(null);
        }else {
            mCloudServiceStatus = 2;
            notifyCloudServiceStatus(2);
        }

        // A null or empty channelId keeps the previous mChannelId and session token. A new one
        // replaces both before the channel info is updated.
        if (!TextUtils.isEmpty(channelId)) {
            mChannelId = channelId;
            SdkConfig.sessionToken = channelId;
            updateChannelInfo(mPlayerInfo.getCloudId(), mChannelId, false);
        }
    }

    /**
     * velteFenInfo is passed to the session and set as ping listener even when it is null. The
     * casts assume mWebSocketManager is a WebSocketManager and throw ClassCastException otherwise.
     */
    @Override
    public void bindVelteFenInfo() {
        if (velteFenInfo != null) {
            velteFenInfo.setWebSocketManager((WebSocketManager) mWebSocketManager);
        } else {
            SdkLog.debug(TAG, "velteFenInfo == null,can't set velteFenInfo.setWebSocketManager(mWebSocketManager)");
        }
        if (mCloudGameSession != null) {
            mCloudGameSession.setSessionInfo(velteFenInfo);
        }
        if (mWebSocketManager != null) {
            ((WebSocketManager) mWebSocketManager).setPingListener(velteFenInfo);
        }
    }

    @Override
    public void onCloudDeviceStatus(String status) {
        SdkLog.info(TAG, "onCloudDeviceStatus :" + status);
        // Without a listener the status is logged and dropped.
        if (mListener == null) {
            SdkLog.error(TAG, "mListener is null");
            return;
        }
        mListener.onCloudDeviceStatus(status);
    }

    @Override
    public void onCloudPlayerKeyboardStatusChanged(KeyboardStatus value) {
        SdkLog.info(TAG, "onCloudPlayerKeyboardStatusChanged :" + value);
        if (mListener != null) {
            mListener.onCloudPlayerKeyboardStatusChanged(value);
        } else {
            SdkLog.error(TAG, "mListener is null hide");
        }
    }

    @Override
    public void showCloudKeyboard() {
        // SHOW is forwarded only when the local keyboard is hidden and InputMethodHelper does not
        // flag a rapid call. Otherwise the request is ignored.
        if (mListener != null && !InputMethodHelper.getInstance().isKeyboardVisible() && !InputMethodHelper.getInstance().isRapidCall()) {
            SdkLog.error(TAG, "onCloudPlayerKeyboardStatusChanged show");
            mListener.onCloudPlayerKeyboardStatusChanged(KeyboardStatus.CLOUD_PLAYER_KEYBOARD_STATUS_SHOW);
        }
    }
}
