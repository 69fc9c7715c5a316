/*
 * Gets a frame from either a WebRTC or an RTMP renderer and hands it to the caller's callback. A
 * process-wide singleton holds a ScreenShotConfig, set through setConfig, and the callback from
 * the latest captureScreenShot call; without a valid config the callback receives an error
 * instead. Capture installs a FrameCaptureListener on the chosen renderer, and each bitmap that
 * listener later receives is forwarded to whichever callback is current at that moment. release
 * clears the config, the callback and the shared instance.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.callback.FrameCaptureListener;
import app.webrtc.player.VideoPlayer;
import com.privilin.hmcp.rtmp.widgets.RtmpRenderView;

/**
 * 截屏管理类
 *
 */
public class ScreenShotManager {

    public static final String TAG = "r0";

    public ScreenShotConfig config;

    public ScreenShotCallback callback;

    public static ScreenShotManager instance;

    /**
     * Double-checked locking creates the instance once; after release clears it, the next call
     * builds a fresh one.
     */
    public static ScreenShotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShotManager.class) {
                if (instance == null) {
                    instance = new ScreenShotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the shared instance's config, then this object's fields; anyone still holding the old
     * object keeps it, while getInstance returns a new one.
     */
    public void release() {
        if (instance != null) {
            instance.config = null;
        }
        this.config = null;
        this.callback = null;
        this.instance = null;
    }

    public void setConfig(ScreenShotConfig config) {
        this.config = config;
    }

    /**
     * 按配置的模式从 WebRTC 或 RTMP 渲染器抓取一帧画面，结果通过回调返回
     *
     * @param callback 截屏回调
     */
    public void captureScreenShot(ScreenShotCallback callback) {
        if (callback == null) {
            SdkLog.debug(TAG,"screen shot callback is null");
            return;
        }
        this.callback = callback;
        // Any mode other than WEBRTC takes the RTMP path, so a non-empty unknown mode, which
        // isValid accepts, with no rtmpRender ends in the "rtmp render is null" error.
        if ((config != null && config.isValid())) {
            if ("WEBRTC".equals(config.mode)) {
                captureWebRtcFrame(config.webRtcRender);
            } else {
                captureRtmpFrame(config.rtmpRender);
            }
        } else {
            callback.onScreenShotError("ScreenShotConfig is null or parameters is not validate");
        }
    }


    /**
     * 抓取 WebRtc 的一帧画面
     */
    public final void captureWebRtcFrame(VideoPlayer webRtcRender) {
        if (webRtcRender == null || callback == null) {
            if (callback != null) {
                callback.onScreenShotError("rtc render is null");
            }
            return;
        }
        // The listener reads the callback field at frame time, so a later captureScreenShot
        // redirects frames from this listener and release stops their delivery.
        webRtcRender.setPlayerListener(new FrameCaptureListener() {
            @Override
            public void onFrameCapture(Bitmap bitmap) {
                // 这里的 bitmap 是 webrtc render 在播放流时回调的截屏数据
                if (getCallback(ScreenShotManager.this) != null) {
                    getCallback(ScreenShotManager.this).onScreenShot(bitmap);
                }
            }
        });
    }

    public static ScreenShotCallback getCallback(ScreenShotManager screenShotManager) {
        return screenShotManager.callback;
    }

    /**
     * 抓取 RTMP 流的一帧画面
     *
     * @param rtmpRender RTMP 播放器 render
     */
    public final void captureRtmpFrame(RtmpRenderView rtmpRender) {
        if (rtmpRender == null || callback == null) {
            if (callback != null) {
                callback.onScreenShotError("rtmp render is null");
            }
            return;
        }
        rtmpRender.setPlayerListener(new FrameCaptureListener() {
            @Override
            public void onFrameCapture(Bitmap bitmap) {
                // 这里的 bitmap 是 rtmp render 在播放流时回调的截屏数据
                if (getCallback(ScreenShotManager.this) != null) {
                    getCallback(ScreenShotManager.this).onScreenShot(bitmap);
                }
            }
        });
    }

    public static class ScreenShotConfig {

        /**
         * RTMP 模式传入 rtmp render
         */
        public RtmpRenderView rtmpRender;

        /**
         * WebRTC 模式需传入 webrtc renderer
         */
        public VideoPlayer webRtcRender;

        /**
         * 当前模式，WEBRTC 或 RTMP
         */
        public String mode;

        public ScreenShotConfig setWebRtcRender(VideoPlayer webRtcRender) {
            this.webRtcRender = webRtcRender;
            return this;
        }

        public ScreenShotConfig setRtmpRender(RtmpRenderView rtmpRender) {
            this.rtmpRender = rtmpRender;
            return this;
        }

        public ScreenShotConfig setMode(String mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Returns false for an empty mode, or for WEBRTC or RTMP without its renderer; any other
         * non-empty mode passes.
         */
        public boolean isValid() {
            if (TextUtils.isEmpty(mode)) {
                return false;
            }
            if ("WEBRTC".equals(mode) && webRtcRender == null) {
                return false;
            }
            if ("RTMP".equals(mode) && rtmpRender == null) {
                return false;
            }
            return true;
        }
    }

    public interface ScreenShotCallback {
        void onScreenShot(Bitmap bitmap);
        void onScreenShotError(String msg);
    }
}
