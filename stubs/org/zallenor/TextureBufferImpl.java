// Stand-in for WebRTC's org.webrtc.TextureBufferImpl: a reference-counted texture frame buffer
// whose monitor hears each retain, release and the final destroy.
package org.zallenor;

import android.graphics.Matrix;
import android.os.Handler;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    public interface RefCountMonitor {
        void onRetain(TextureBufferImpl textureBuffer);

        void onRelease(TextureBufferImpl textureBuffer);

        void onDestroy(TextureBufferImpl textureBuffer);
    }

    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final RefCountMonitor refCountMonitor;
    private int refCount = 1;

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler, YuvConverter yuvConverter, RefCountMonitor refCountMonitor) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.refCountMonitor = refCountMonitor;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void retain() {
        synchronized (this) {
            refCount++;
        }
        if (refCountMonitor != null) {
            refCountMonitor.onRetain(this);
        }
    }

    @Override
    public void release() {
        boolean destroyed;
        synchronized (this) {
            destroyed = --refCount == 0;
        }
        if (refCountMonitor != null) {
            refCountMonitor.onRelease(this);
            if (destroyed) {
                refCountMonitor.onDestroy(this);
            }
        }
    }

    // Cropping and scaling only change the texture matrix, so the new buffer shares the texture
    // and keeps this one alive until it is released.
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        final Matrix cropAndScaleMatrix = new Matrix();
        final int cropYFromBottom = height - (cropY + cropHeight);
        cropAndScaleMatrix.preTranslate(cropX / (float) width, cropYFromBottom / (float) height);
        cropAndScaleMatrix.preScale(cropWidth / (float) width, cropHeight / (float) height);
        final Matrix newMatrix = new Matrix(transformMatrix);
        newMatrix.preConcat(cropAndScaleMatrix);
        retain();
        return new TextureBufferImpl(scaleWidth, scaleHeight, type, id, newMatrix, toI420Handler, yuvConverter, new RefCountMonitor() {
            @Override
            public void onRetain(TextureBufferImpl textureBuffer) {
            }

            @Override
            public void onRelease(TextureBufferImpl textureBuffer) {
            }

            @Override
            public void onDestroy(TextureBufferImpl textureBuffer) {
                TextureBufferImpl.this.release();
            }
        });
    }
}
