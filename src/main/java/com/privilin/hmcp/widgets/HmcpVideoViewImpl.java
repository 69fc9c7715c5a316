/*
 * Concrete stream view that routes cloud-side callbacks to the app. It ties the status object
 * (`velteFenInfo`) into the socket manager, the session and the ping listener. It forwards device
 * and keyboard status to `listener`, and it hides or shows the video by state. `listener`,
 * `velteFenInfo`, `cloudSession`, `webSocketClient` and `keyboardManager` all come from the
 * superclasses.
 */
package com.privilin.hmcp.widgets;

import app.minerix.Minerix;

import android.content.Context;
import android.util.AttributeSet;

import app.util.SdkLog;
import app.util.InputMethodHelper;


import app.cloud.InputSettings;

import app.cloud2.WebSocketManager;

import com.media.atkit.enums.CloudPlayerKeyboardStatus;

public class HmcpVideoViewImpl extends HmcpVideoViewImplExtension {

    public static final String TAG6 = HmcpVideoViewImplBase.class.getSimpleName();

    public HmcpVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmcpVideoViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HmcpVideoViewImpl(Context context, String protocol) {
        super(context, protocol);
    }

    @Override
    public void applyVelteFenInfo() {
        if (velteFenInfo != null) {
            velteFenInfo.setWebSocketManager((WebSocketManager) webSocketClient);
        } else {
            SdkLog.debug(TAG6, "velteFenInfo == null,can't set velteFenInfo.setWebSocketManager(mWebSocketManager)");
        }
        if (cloudSession != null) {
            cloudSession.setSessionInfo(velteFenInfo);
        }
        if (webSocketClient != null) {
            ((WebSocketManager) webSocketClient).setPingListener(velteFenInfo);
        }
    }

    @Override
    public void onCloudDeviceStatus(String result) {
        SdkLog.debug(TAG6, "onCloudDeviceStatus :" + result);
        // Without a listener, the status is only logged and is lost.
        if (listener == null) {
            SdkLog.error(TAG6, "mListener is null");
            return;
        }
        listener.onCloudDeviceStatus(result);
    }

    @Override
    public void onKeyboardStatusChanged(CloudPlayerKeyboardStatus status) {
        SdkLog.debug(TAG6, "onCloudPlayerKeyboardStatusChanged :" + status);

        if (listener != null) {
            listener.onKeyboardStatus(status);

        } else {
            SdkLog.error(TAG6, "mListener is null");
        }
    }

    @Override
    public void onKeyboardShowRequest() {
        // SHOW is forwarded only while the helper reports the keyboard hidden and no rapid call,
        // so repeated requests while it is shown send nothing. No log is written when the request
        // is dropped.
        if (listener != null && !InputMethodHelper.getInstance().isKeyboardVisible() && !InputMethodHelper.getInstance().isRapidCall()) {
            SdkLog.error(TAG6, "onCloudPlayerKeyboardStatusChanged show");
            listener.onKeyboardStatus(CloudPlayerKeyboardStatus.CLOUD_PLAYER_KEYBOARD_STATUS_SHOW);
        }
    }

    @Override
    public void onVideoStateChanged(int state, InputSettings addressInfo) {
        // Only state 1 hides the video and puts the cover on; any other value, for example 0 or 2,
        // calls `showVideo`.
        if (state == 1) {
            hideVideo();
            addCoverView();
            Minerix.recordEvent("13062", "turn off video, add cover");
        } else {
            showVideo();
        }
    }

    @Override
    public void hideKeyboard() {
        // Delegates to the superclass's keyboard manager.
        keyboardManager.hideKeyboard();
    }
}
