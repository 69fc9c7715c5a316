package org.webrtc.privilin.listeners;

/**
 * 权限申请, 结果通过Callback返回
 */
public interface HmPermissionHandler {
    interface Callback {
        void onPermissionResult(boolean granted);
    }

    void requestPermission(String permission, Callback callback);
}
