package com.privilin.hmcp.rtc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import app.callback.FrameCaptureListener;
import app.player.VideoLayoutHelper;
import app.webrtc.player.VideoPlayer;

import org.zallenor.EglRenderer;
import org.zallenor.SurfaceViewRenderer;

/**
 * The SurfaceView the WebRTC player draws into: sized to the stream by a VideoLayoutHelper, and
 * mapping touch points to fractions of the video for the input channel.
 */
public class RtcSurfaceViewRenderer extends SurfaceViewRenderer implements VideoPlayer {

    public final VideoLayoutHelper layoutHelper;

    public int videoRotation = 0;

    public FrameCaptureListener lastFrameCallBack;

    public RtcSurfaceViewRenderer(Context context) {
        super(context);
        layoutHelper = new VideoLayoutHelper(this);
    }

    public RtcSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutHelper = new VideoLayoutHelper(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(layoutHelper.getMeasuredWidth(), layoutHelper.getMeasuredHeight());
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Zero or negative sizes are ignored, so the layout helper never sees a degenerate size.
        if (width > 0 && height > 0) {
            layoutHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public boolean enablePandaMode(boolean enable) {
        return false;
    }

    /**
     * The next rendered frame is handed to the listener once.
     */
    @Override
    public void setPlayerListener(final FrameCaptureListener frameCaptureListener) {
        if (frameCaptureListener != null) {
            addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap frame) {
                    frameCaptureListener.onFrameCapture(frame);
                }
            }, 1.0f);
        }
    }

    @Override
    public void setFrameProxy(EglRenderer.RenderDataListener frameProxy) {
        setRenderDataListener(frameProxy);
    }

    /**
     * Set once the first frame arrived: the callback receives the next rendered frame.
     */
    public void setLastFrameCallBack(FrameCaptureListener callback) {
        this.lastFrameCallBack = callback;
        setPlayerListener(callback);
    }

    @Override
    public View getView() {
        return this;
    }

    /* 触屏事件处理，计算点击时的比例 */

    @Override
    public void setVideoRotation(int degree) {
        this.videoRotation = degree;
        this.layoutHelper.setVideoRotation(degree);
    }

    /**
     * Fraction of the view width, roughly 0 to 1; y is unused. Example: left 100, width 800, touch
     * 500 gives (500-100)/800 = 0.5.
     */
    @Override
    public float getLandscapeX(float x, float y) {
        return (x - getX()) / getMeasuredWidth();
    }

    @Override
    public float getLandscapeY(float x, float y) {
        return (y - getY()) / getMeasuredHeight();
    }

    /**
     * In portrait the axes are swapped, so X comes from minorY. At 90 degrees: top 0, height 1000,
     * minorY 250 gives 0.25. Every other rotation takes the black-bar branch.
     */
    @Override
    public float getPortaitX(float minorX, float minorY) {
        Point screenSize = new Point(getMeasuredWidth(), getMeasuredHeight());
        float y1 = getY();
        float y2 = getY() + getBottom();
        float mX;
        if (videoRotation == 90) {
            mX = minorY - y1;
            screenSize.x = screenSize.y;
        } else {
            float blackPartWidth = (y2 - screenSize.x) / 2;  //上下黑边长度
            mX = minorY - blackPartWidth;
        }
        return mX / screenSize.x;
    }

    @Override
    public float getPortaitY(float minorX, float minorY) {   //机器竖屏
        Point screenSize = new Point(getMeasuredWidth(), getMeasuredHeight());
        float x1 = getX();
        float x2 = getX() + getRight();
        float mY;
        // Only 90 is special-cased, and the result is flipped. Example: left 0, width 800, minorX
        // 200 gives 1 - 200/800 = 0.75.
        if (videoRotation == 90) {
            mY = minorX - x1;
            return 1.0f - mY / screenSize.x;
        }
        float blackPartWidth = (x2 - screenSize.y) / 2;  //左右黑边长度
        mY = minorX - blackPartWidth;   //触点X-左黑边
        mY = screenSize.y - mY;//Y的翻转
        return mY / screenSize.y;
    }
}
