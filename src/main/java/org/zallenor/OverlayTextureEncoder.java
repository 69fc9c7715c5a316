/*
 * Receives frames into an external OES texture through a SurfaceTexture and re-renders each one
 * onto an encoder surface, optionally stamping a watermark. Two EGL contexts are built from the
 * same shared context: a pbuffer one that holds the texture and latches new images, and a
 * window-surface one bound to the encoder Surface. Each frame-available callback makes the pbuffer
 * context current and updates the texture. drawFrame then makes the encoder context current, draws
 * the texture with the current rotation and offset, adds the watermark when due, swaps buffers and
 * reports the stamped index to the listener. release tears both contexts down and leaves eglBase
 * null, which getSurfaceTexture and makeCurrentAndUpdate check.
 */
package org.zallenor;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

public class OverlayTextureEncoder implements SurfaceTexture.OnFrameAvailableListener {
    public static final String
            TAG = "SurfaceTextureOverlap";
    /**
     * Pbuffer context used when latching the texture; null after release, or when its dummy
     * surface could not be made current.
     */
    public EglBase eglBase;
    public final SurfaceTexture surfaceTexture;
    public final int textureId;

    // 以下用于编码
    public EglBase encoderEglBase;

    public RendererCommon.GlDrawer drawer;
    public app.media.GlWatermarkDrawer watermarkDrawer;
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public int rotation;
    public int offsetY;
    public boolean flipped;
    public Handler handler;
    /**
     * Last watermark index handed out, cycling from 1 to 26; it stays 0 until the first stamped
     * frame.
     */
    public int watermarkIndex;
    public int frameSkipCount;
    public int frameInterval;
    /**
     * Wall-clock time in milliseconds after which expireOverlay clears overlayVisible.
     */
    public long overlayExpireTime;
    public boolean overlayVisible;

    public interface FrameIndexListener {
        void onFrameIndex(int index);
    }

    public FrameIndexListener listener;

    // 需要传context进来, 做与其他共享
    public OverlayTextureEncoder(EglBase.Context renderEglBase
            , SurfaceTexture encoderSurface
            , Handler handler
            , int interval) {
        this.handler = handler;
        this.frameInterval = interval;
        this.eglBase = EglContexts.createContext(renderEglBase, EglBase.CONFIG_PBUFFER);
        // The pbuffer context is made current before the texture is generated below. On failure
        // the context is released and eglBase stays null, so getSurfaceTexture returns null.
        try {
            this.eglBase.createDummyPbufferSurface();
            this.eglBase.makeCurrent();
        } catch (RuntimeException e) {
            this.eglBase.release();
            this.eglBase = null;
        }
        this.textureId = GlUtil.generateTexture(36197);
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // A null handler selects the one-argument overload of setOnFrameAvailableListener.
        setFrameAvailableListener(this.surfaceTexture, this, (Handler)null);
        this.encoderEglBase = EglContexts.createContext(renderEglBase, EglBase.CONFIG_SURFACE);
        // Frames drawn through this context land on a Surface that wraps the given encoder
        // SurfaceTexture.
        this.encoderEglBase.createSurface(new Surface(encoderSurface));
        this.drawer = new GlRectDrawer();
        this.watermarkDrawer = new app.media.GlWatermarkDrawer();
    }

    @TargetApi(21)
    public static void setFrameAvailableListener(SurfaceTexture tex, SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        if (handler != null) {
            tex.setOnFrameAvailableListener(listener, handler);
        } else {
            tex.setOnFrameAvailableListener(listener);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.eglBase != null ? this.surfaceTexture : null;
    }

    public final void makeCurrentAndUpdate() { // make current
        if (this.eglBase != null) {
            this.eglBase.makeCurrent();
            this.updateTexImage();
        }
    }

    public void release() {
        if (this.eglBase == null) {
            return;
        }
        int[] textures = new int[]{this.textureId};
        GLES20.glDeleteTextures(1, textures, 0);
        this.eglBase.release();
        this.eglBase = null;
        this.encoderEglBase.release();
        this.encoderEglBase = null;
    }

    public void setListener(FrameIndexListener listener) {
        this.listener = listener;
    }
    /**
     * n is a duration in milliseconds from now; zero or a negative value hides the overlay
     * immediately.
     */
    public void setDisplayDuration(long n) {
        if (n <= 0) {
            this.overlayVisible = false;
            return;
        }
        this.overlayVisible = true;
        this.overlayExpireTime = System.currentTimeMillis() + n;
    }
    public void setFlipped(boolean hor) {
        this.flipped = hor;
    }
    /**
     * Also resets the view size to the texture size. A non-positive width or height throws, though
     * the message reports only the width.
     */
    public void setTextureSize(int w, int h) {
        if (w > 0 && h > 0 && this.surfaceTexture != null) {
            this.width = w;
            this.height = h;
            this.viewWidth = w;
            this.viewHeight = h;
            this.surfaceTexture.setDefaultBufferSize(w, h);
        } else {
            throw new IllegalArgumentException("Texture width must be positive, but was " + w);
        }
    }
    public final void expireOverlay() {
        if(this.overlayVisible == true && System.currentTimeMillis() >= this.overlayExpireTime) {
            this.overlayVisible = false;
            this.overlayExpireTime = 0;
        }
    }
    /**
     * Serialized on EglBase.lock. A failure is logged and swallowed, so the caller goes on to
     * drawFrame regardless.
     */
    public final void updateTexImage() {
        synchronized(EglBase.lock) {
            try {
                this.surfaceTexture.updateTexImage();
            }catch (Exception e) {
                Logging.d(TAG,"updateTexImage error!" + e.toString());
            }
        }
    }
    // 将OES纹理绘制到编码surface上, 并按需叠加水印
    public final void drawFrame() {
        if (this.encoderEglBase == null) {
            return;
        }
        int targetWidth = width;
        int targetHeight = height;
        RendererCommon.convertMatrixFromAndroidGraphicsMatrix(new Matrix());
        float[] transformMatrix = new float[16];
        this.surfaceTexture.getTransformMatrix(transformMatrix);
        try {
            this.encoderEglBase.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            this.drawer.drawOes(this.textureId, transformMatrix, targetWidth, targetHeight, this.rotation, this.offsetY, this.viewWidth, this.viewHeight);
            int stampIndex = -1;
            // With frameInterval 0 the condition short-circuits, so every frame is stamped and the
            // counter never advances, which also avoids a modulo by zero. Otherwise the counter is
            // post-incremented, and a frame is stamped when its old value mod the interval equals
            // 1 mod the interval. For interval 3, counts 1, 4 and 7 stamp; for interval 1, every
            // frame does.
            if(this.frameInterval == 0 || ((this.frameSkipCount++)%this.frameInterval) == 1 % this.frameInterval) {
                // The index advances before use, so it runs from 1 to 26 and wraps back to 1 on
                // reaching 27.
                if (++this.watermarkIndex>=27) {
                    this.watermarkIndex = 1;
                }
                stampIndex = this.watermarkIndex;
            }
            if (this.frameSkipCount == 1000) {
                this.frameSkipCount = 0;
            }
            // The watermark box sits two tenths of the view height above the bottom, one tenth
            // tall and six twentieths wide. Example for a 1280x720 view: unit height 72, unit
            // width 64, y 576, box width 384.
            final int containerHeight = this.viewHeight/10;
            final int containerWidth = this.viewWidth/20;
            final int containerX = 0;
            final int containerY = this.viewHeight-containerHeight*2;
            int containerXOff = containerX;
            // When flipped, the box is shifted left by its own width and wrapped around so it hugs
            // the right edge. For the example, 0 - 384 = -384, plus 1280 gives x 896, and the box
            // ends at 1280.
            if (this.flipped){
                containerXOff = containerX - containerWidth*6;
                if (containerXOff < 0) {
                    containerXOff += this.viewWidth;
                }
            }
            this.expireOverlay();
            // 仅在显示期内或到达间隔帧时绘制水印
            if (this.overlayVisible || stampIndex >= 0) {
                // Draws this.watermarkIndex rather than stampIndex, so during a display window the
                // non-stamped frames repeat the most recent index.
                this.watermarkDrawer.drawLevels(this.watermarkIndex, 3, containerXOff, containerY, containerWidth*6, containerHeight, this.flipped);
            }
            this.encoderEglBase.swapBuffers();
            // Reached only after a successful swap; the index is -1 for frames that were not
            // stamped.
            if (this.listener != null) {
                this.listener.onFrameIndex(stampIndex);
            }
        } catch (RuntimeException e) {
            Logging.e(TAG, "encodeTexture failed", e);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.makeCurrentAndUpdate();
        this.drawFrame();
    }
}
