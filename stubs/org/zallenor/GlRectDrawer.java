// Stand-in for WebRTC's org.webrtc.GlRectDrawer: draws OES and RGB textures into a viewport. No
// GL exists on this JVM, so drawing is refused only after release.
package org.zallenor;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    private boolean released;

    @Override
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        checkNotReleased();
    }

    @Override
    public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        checkNotReleased();
    }

    @Override
    public void release() {
        released = true;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("GlRectDrawer has been released");
        }
    }
}
