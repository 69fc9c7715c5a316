package org.webrtc.privilin.enums;

/**
 * 渲染器错误类型
 */
public enum RtcErrorType {
    EGL_RENDERER_OOM,
    EGL_RENDERER_RUNTIME_EXCEPTION
}
