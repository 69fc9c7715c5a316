// Stand-in for the RTMP SDK's render view: a TextureView that lays the video out and maps touches (draws no frames here).
package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import app.callback.FrameCaptureListener;
import app.callback.RenderView;
import app.player.VideoLayoutHelper;

public class RtmpRenderView extends TextureView implements RenderView {

    private final VideoLayoutHelper layoutHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int videoRotation;

    public RtmpRenderView(Context context) {
        super(context);
        layoutHelper = new VideoLayoutHelper(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(layoutHelper.getMeasuredWidth(), layoutHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        layoutHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    /**
     * The listener gets the frame on screen, once, on the main thread: the texture's content, or a blank frame of the
     * view's size while no frame has been drawn.
     */
    public void setPlayerListener(final FrameCaptureListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = isAvailable() ? getBitmap() : null;
                if (frame == null) {
                    frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                }
                listener.onFrameCapture(frame);
            }
        });
    }

    // Touch positions as fractions of the view: x of its width, y of its height.
    @Override
    public float getLandscapeX(float x, float y) {
        return (x - getX()) / getMeasuredWidth();
    }

    @Override
    public float getLandscapeY(float x, float y) {
        return (y - getY()) / getMeasuredHeight();
    }

    // In portrait a video turned by 90 degrees takes its x from the touch's y, and its y from the flipped x.
    @Override
    public float getPortaitX(float x, float y) {
        if (videoRotation == 90) {
            return (y - getY()) / getMeasuredHeight();
        }
        return getLandscapeX(x, y);
    }

    @Override
    public float getPortaitY(float x, float y) {
        if (videoRotation == 90) {
            return 1.0f - (x - getX()) / getMeasuredWidth();
        }
        return getLandscapeY(x, y);
    }
}
