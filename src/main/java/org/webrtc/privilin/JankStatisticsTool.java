package org.webrtc.privilin;

import ixretra.JankCounter;

import org.zallenor.Logging;

/**
 * 卡顿统计: a JankCounter for frames as received and one for frames as rendered by EGL, and the
 * native decoder's jank figures given each stats period.
 */
public class JankStatisticsTool {
    private static final String TAG = "JankStatisticsTool";

    /**
     * The jank figures parsed from the native stats.
     */
    public static class NativeJankInfo {
        public int jankDuration;
        public int bigJankDuration;
        public int jankCount;
        public int bigJankCount;
        public int fps;
    }

    private final boolean textureView;
    private final JankCounter renderJankCounter;
    private final JankCounter recvJankCounter;
    private NativeJankInfo lastNativeInfo;
    private String cid;

    private JankStatisticsTool(boolean textureView, JankCounter renderJankCounter) {
        this.textureView = textureView;
        this.renderJankCounter = renderJankCounter;
        this.recvJankCounter = new JankCounter(0, 0, false, "recv");
    }

    public static JankCounter createEglRenderJankCounter() {
        return new JankCounter(0, 0, false, "eglRender");
    }

    /**
     * textureView is true when no SurfaceView renders the stream.
     */
    public static JankStatisticsTool createJankTool(boolean textureView, JankCounter renderJankCounter) {
        return new JankStatisticsTool(textureView, renderJankCounter);
    }

    public void create(String cid) {
        this.cid = cid;
        Logging.d(TAG, "create cid:" + cid + ", textureView:" + textureView);
    }

    public JankCounter getRecvJankCounter() {
        return recvJankCounter;
    }

    public void update(NativeJankInfo info) {
        lastNativeInfo = info;
    }

    public void destroy() {
        Logging.d(TAG, "destroy cid:" + cid);
        lastNativeInfo = null;
    }
}
