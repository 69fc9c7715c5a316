/*
 * Re-renders incoming video frames through a small pool of SurfaceTexture-backed OES textures and
 * forwards them as texture frames to a downstream sink. Each pool entry has its own EGL14 context,
 * created from the shared eglContext, whose window surface feeds that entry's SurfaceTexture.
 * onFrame takes a free entry, sizes it, draws the frame into its surface and swaps. The
 * SurfaceTexture's frame-available callback then runs drainTextureFrame, which latches the image,
 * wraps the texture in a TextureBufferImpl monitored by the entry, and hands it to the sink. The
 * buffer's onRelease moves the entry back to the free list. initialize must run first, since it
 * sets the sink and builds the entries.
 */
package org.zallenor;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;

public class TexturePoolSink implements VideoSink {
    @androidx.annotation.Nullable
    public VideoSink sink; // 下一级
    public static final String
            TAG = "TexAcc";
    /**
     * One pool entry. It moves from the free list to the used list when taken, and back when its
     * buffer reports release or a draw or latch fails.
     */
    public static class TextureInfo implements TextureBufferImpl.RefCountMonitor {
        public EglBase14 eglBase;
        public SurfaceTexture surfaceTexture;
        public int textureId;
        public int width;
        public int height;
        public int index;
        public TexturePoolSink owner;

        /**
         * Calls setDefaultBufferSize only when the size changes. The fields start at 0 while the
         * buffer starts at 800x600, so the first non-zero size always applies.
         */
        public void setSize(int w, int h) {
            if (width != w || height != h) {
                width = w;
                height = h;
                surfaceTexture.setDefaultBufferSize(w, h);
            }
        }

        @Override
        public void onRetain(TextureBufferImpl textureBuffer) {

        }

        /**
         * Puts this entry back on its owner's free list once the buffer reports release.
         */
        @Override
        public void onRelease(TextureBufferImpl textureBuffer) {
            recycleTextureInfo(owner, this);
        }

        @Override
        public void onDestroy(TextureBufferImpl textureBuffer) {

        }
    }
    public ArrayList<TextureInfo> freeTextures;
    public ArrayList<TextureInfo> usedTextures;
    public EglBase14.Context eglContext;
    public int poolSize;
    public final GlRectDrawer drawer = new GlRectDrawer();
    public final VideoFrameDrawer frameDrawer = new VideoFrameDrawer();
    /**
     * Index and time of the previous take, used only for the reuse-delay log line.
     */
    public int lastIndex;
    public long lastTime;
    public final YuvConverter framePool = new YuvConverter();
    public Handler handler;

    public TexturePoolSink(EglBase14.Context eglObject, int size, Handler handler) {
        this.handler = handler;
        this.eglContext = eglObject;
        this.freeTextures = new ArrayList<>();
        this.usedTextures = new ArrayList<>();
        // The pool size is clamped to the range 2 to 5: a request of 1 becomes 2, and one of 8
        // becomes 5.
        if (size < 2) {
            size = 2;
        }
        if (size > 5) {
            size = 5;
        }
        poolSize = size;
        lastIndex = -1;
        lastTime = 0;
        Logging.d(TAG, "create texinfo size="+size);
    }
    public static void recycleTextureInfo(TexturePoolSink pool, TextureInfo info) {
        pool.returnToFreeList(info);
    }
    public static void onTextureFrame(TexturePoolSink pool, SurfaceTexture textureFrame) {
        pool.drainTextureFrame(textureFrame);
    }
    public final synchronized void returnToFreeList(TextureInfo info) {
        // Inserting at the front means takeFreeTextureInfo, which pops the front, reuses the most
        // recently returned entry first.
        freeTextures.add(0, info);
        usedTextures.remove(info);
    }
    /**
     * The context's window surface wraps the entry's own SurfaceTexture, so swapping on that
     * context delivers into the same texture id. Returns null when texture generation yields 0.
     * Frame callbacks go to handler when one was given.
     */
    public final TextureInfo createTextureInfo(EglBase14.Context base) {
        EglBase14 eglBase = EglContexts.createEgl14ContextFromSource(base, EglBase.CONFIG_SURFACE);

        int id = GlUtil.generateTexture(36197);
        if (id == 0) {
            return null;
        }
        final SurfaceTexture surfaceTexture = new SurfaceTexture(id);
        eglBase.createSurface(new Surface(surfaceTexture));
        surfaceTexture.setDefaultBufferSize(800,600);
        SurfaceTexture.OnFrameAvailableListener listener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                onTextureFrame(TexturePoolSink.this, surfaceTexture);
            }
        };
        if (this.handler != null) {
            surfaceTexture.setOnFrameAvailableListener(listener, this.handler);
        }
        else {
            surfaceTexture.setOnFrameAvailableListener(listener);
        }

        TextureInfo info = new TextureInfo();
        info.eglBase = eglBase;
        info.textureId = id;
        info.surfaceTexture = surfaceTexture;
        info.owner = this;
        return info;
    }

    public final void drainTextureFrame(SurfaceTexture textureFrame) {
        if (!hasSink()) {
            return;
        }
        if (textureFrame == null) {
            return;
        }
        // Latching is serialized on EglBase.lock. On failure the entry goes back to the free list
        // so the pool keeps its size.
        synchronized(EglBase.lock) {
            try {
                textureFrame.updateTexImage();
            }catch(Exception e) {
                Logging.d(TAG, "updateTexImage error!"+ e.toString());
                TextureInfo failedInfo = this.findTextureInfo(textureFrame);
                if (failedInfo != null) {
                    this.returnToFreeList(failedInfo);
                }
                return;
            }
        }
        // Only used entries are searched; a SurfaceTexture that is not found there is skipped
        // without forwarding.
        TextureInfo textureInfo = this.findTextureInfo(textureFrame);
        if (textureInfo == null) {
            Logging.d(TAG, "not find textureinfo!");
            return;
        }
        final float[] transformMatrix = new float[16];
        textureFrame.getTransformMatrix(transformMatrix);
        long timestampNs = textureFrame.getTimestamp();
        // The entry is passed as the buffer's monitor, which ties the entry's return to the pool
        // to the buffer's release. framePool and handler are passed along for the buffer's own
        // use.
        TextureBufferImpl buff = new TextureBufferImpl(textureInfo.width, textureInfo.height, VideoFrame.TextureBuffer.Type.OES, textureInfo.textureId, RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix), this.handler, framePool, textureInfo );
        VideoFrame frame = new VideoFrame(buff,0, timestampNs);
        this.sink.onFrame(frame);
        // Drops this method's reference once the sink has returned.
        frame.release();
    }
    public final synchronized TextureInfo findTextureInfo(SurfaceTexture tex) {
        int size = this.usedTextures.size();
        for (int i=0; i<size; i++) {
            if (this.usedTextures.get(i).surfaceTexture == tex) {
                return this.usedTextures.get(i);
            }
        }
        return null;
    }
    public final synchronized TextureInfo takeFreeTextureInfo() {
        if (freeTextures.size() == 0) {
            Logging.d(TAG, "getFreeTextureInfo not find");
            return null;
        }
        TextureInfo info = freeTextures.remove(0); // pop front
        usedTextures.add(info);
        long ts = System.currentTimeMillis();
        // Logs only when a different entry is taken than last time, with the milliseconds since
        // the previous take. The very first take is not logged because lastTime is still 0.
        if (this.lastIndex != info.index) {
            if (this.lastTime != 0) {
                Logging.d(TAG, "getFreeTextureInfo index="+info.index + ",preIndex:" + this.lastIndex +",delayms:"+(ts-this.lastTime));
            }
            this.lastIndex = info.index;
        }
        this.lastTime = ts;
        return info;
    }
    public final boolean hasSink() {
        return this.sink != null;
    }
    /**
     * Clearing sink first makes onFrame and drainTextureFrame return early. Every entry, free or
     * in use, then has its texture deleted and its SurfaceTexture and context released.
     */
    public void releaseAll() {
        this.sink = null;
        this.framePool.release();
        int size = this.freeTextures.size();
        for (int i=0; i<size; i++) {
            int []ids = new int[1];
            TextureInfo info = this.freeTextures.get(i);
            ids[0] = info.textureId;
            GLES20.glDeleteTextures(1, ids, 0);
            info.surfaceTexture.release();
            info.eglBase.release();
        }
        this.freeTextures.clear();
        size = this.usedTextures.size();
        for (int i=0; i<size; i++) {
            int []ids = new int[1];
            TextureInfo info = this.usedTextures.get(i);
            ids[0] = info.textureId;
            GLES20.glDeleteTextures(1, ids, 0);
            info.surfaceTexture.release();
            info.eglBase.release();
        }
        this.usedTextures.clear();
    }

    public boolean initialize(VideoSink o) {
        if (o == null) {
            return false;
        }
        this.sink = o;
        // Entries whose creation returns null are skipped, so the pool can end up smaller than
        // poolSize. index records the slot number for logging.
        for (int i=0; i<poolSize; i++) {
            TextureInfo info = createTextureInfo(this.eglContext);
            if (info  != null) {
                info.index = i;
                this.freeTextures.add(info);
            }
        }
        return true;
    }
    // 将帧绘制到空闲纹理的surface上, 由其onFrameAvailable继续下发
    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (!this.hasSink()) {
            return;
        }
        // With no free entry the frame is dropped.
        TextureInfo info = this.takeFreeTextureInfo();
        if (info == null) {
            return;
        }
        EglBase eglBase = info.eglBase;
        if (eglBase == null) {
            return;
        }
        // The SurfaceTexture buffer takes the frame's rotated width and height, which later become
        // the texture buffer's size in drainTextureFrame.
        info.setSize(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
        // On success the entry stays in the used list, and the swap triggers the callback that
        // continues in drainTextureFrame. On failure the entry returns to the free list.
        try {
            eglBase.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            this.frameDrawer.drawFrame(videoFrame, this.drawer, null);
            eglBase.swapBuffers();
            // onFrameAvailable
        }catch(Exception e) {
            Logging.d(TAG, "draw frame error!"+ e.toString());
            this.returnToFreeList(info);
        }
        return;
    }
}
