// Stand-in for WebRTC's org.webrtc.GlUtil. No GL exists on this JVM: texture names are handed out
// from a counter and there are never GL errors to check.
package org.zallenor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class GlUtil {
    private static final AtomicInteger nextTexture = new AtomicInteger(1);

    public static void checkNoGLES2Error(String msg) {
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    public static int generateTexture(int target) {
        return nextTexture.getAndIncrement();
    }
}
