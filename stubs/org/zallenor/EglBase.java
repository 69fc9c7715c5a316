// Stand-in for WebRTC's org.webrtc.EglBase: an EGL context holder. No EGL exists on this JVM, so
// the implementations keep only the surface and current-context state.
package org.zallenor;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    Object lock = new Object();

    int EGL_OPENGL_ES2_BIT = 4;
    int EGL_RECORDABLE_ANDROID = 0x3142;

    int[] CONFIG_PLAIN = new ConfigBuilder().createConfigAttributes();
    int[] CONFIG_RGBA = new ConfigBuilder().setHasAlphaChannel(true).createConfigAttributes();
    int[] CONFIG_PIXEL_BUFFER = new ConfigBuilder().setSupportsPixelBuffer(true).createConfigAttributes();
    int[] CONFIG_PIXEL_RGBA_BUFFER = new ConfigBuilder().setHasAlphaChannel(true).setSupportsPixelBuffer(true).createConfigAttributes();
    int[] CONFIG_RECORDABLE = new ConfigBuilder().setIsRecordable(true).createConfigAttributes();
    // The fork's names for the plain, pixel-buffer and recordable-surface configurations.
    int[] CONFIG_DEFAULT = CONFIG_PLAIN;
    int[] CONFIG_PBUFFER = CONFIG_PIXEL_BUFFER;
    int[] CONFIG_SURFACE = CONFIG_RECORDABLE;

    class ConfigBuilder {
        private int openGlesVersion = 2;
        private boolean hasAlphaChannel;
        private boolean supportsPixelBuffer;
        private boolean isRecordable;

        public ConfigBuilder setOpenGlesVersion(int version) {
            this.openGlesVersion = version;
            return this;
        }

        public ConfigBuilder setHasAlphaChannel(boolean hasAlphaChannel) {
            this.hasAlphaChannel = hasAlphaChannel;
            return this;
        }

        public ConfigBuilder setSupportsPixelBuffer(boolean supportsPixelBuffer) {
            this.supportsPixelBuffer = supportsPixelBuffer;
            return this;
        }

        public ConfigBuilder setIsRecordable(boolean isRecordable) {
            this.isRecordable = isRecordable;
            return this;
        }

        public int[] createConfigAttributes() {
            java.util.ArrayList<Integer> list = new java.util.ArrayList<>();
            list.add(0x3024); list.add(8);   // EGL_RED_SIZE
            list.add(0x3023); list.add(8);   // EGL_GREEN_SIZE
            list.add(0x3022); list.add(8);   // EGL_BLUE_SIZE
            if (hasAlphaChannel) {
                list.add(0x3021); list.add(8);   // EGL_ALPHA_SIZE
            }
            list.add(0x3040);                // EGL_RENDERABLE_TYPE
            list.add(openGlesVersion == 3 ? 64 : EGL_OPENGL_ES2_BIT);
            if (supportsPixelBuffer) {
                list.add(0x3033); list.add(1);   // EGL_SURFACE_TYPE, EGL_PBUFFER_BIT
            }
            if (isRecordable) {
                list.add(EGL_RECORDABLE_ANDROID); list.add(1);
            }
            list.add(0x3038);                // EGL_NONE
            int[] res = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                res[i] = list.get(i);
            }
            return res;
        }
    }

    void createSurface(Object surface);

    void createDummyPbufferSurface();

    void createPbufferSurface(int width, int height);

    Context getEglBaseContext();

    boolean hasSurface();

    int surfaceWidth();

    int surfaceHeight();

    void releaseSurface();

    void release();

    void makeCurrent();

    void detachCurrent();

    void swapBuffers();
}
