// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper: a named handler thread that capturers
// deliver texture frames on (no GL texture exists on this JVM).
package org.zallenor;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final Handler handler;
    private final EglBase.Context sharedContext;

    private SurfaceTextureHelper(Handler handler, EglBase.Context sharedContext) {
        this.handler = handler;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new SurfaceTextureHelper(new Handler(thread.getLooper()), sharedContext);
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispose() {
        handler.getLooper().quit();
    }
}
