package org.webrtc.privilin.listeners;

/**
 * 权限检查, 返回是否已授予
 */
public interface HmPermissionChecker {
    boolean checkPermissionResult(String permission);
}
