package com.media.atkit.rtc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.callback.FrameCaptureListener;
import com.media.atkit.rtmp.widgets.MeasureHelper;
import com.media.sdk.SurfaceViewRenderer;

import org.webrtc.EglRenderer;

/**
 * Renders WebRTC video on a SurfaceView, sizes itself through MeasureHelper, and turns touch
 * coordinates into fractions of its measured size. setVideoRotation stores the rotation both
 * locally and in MeasureHelper. The portrait conversions branch on the stored rotation, so it must
 * be set before touches are mapped. frameCapture registers a bitmap frame listener that forwards
 * each frame to the caller.
 */
public class RtcSurfaceViewRenderer extends SurfaceViewRenderer implements IRenderView {

    public final MeasureHelper measureHelper;

    public int videoRotation = 0;

    public RtcSurfaceViewRenderer(Context context) {
        super(context);
        measureHelper = new MeasureHelper(this);
    }

    public RtcSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureHelper = new MeasureHelper(this);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // A zero or negative dimension is ignored and requests no layout.
        if (width > 0 && height > 0) {
            measureHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void frameCapture(FrameCaptureListener listener) {
        // A null listener does nothing; otherwise each call registers a new frame listener at
        // scale 1.0, which means full size.
        if (listener != null) {
            EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap frame) {
                    listener.onFrameCapture(frame);
                }
            };
            this.addFrameListener(frameListener, 1.0f);
        }
    }

    @Override
    public boolean enablePandaMode(boolean enable) {
        // Always reports false and changes nothing.
        return false;
    }

    @Override
    public SurfaceView getView() {
        return this;
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
    }

    /* 触屏事件处理，计算点击时的比例 */

    @Override
    public void setVideoRotation(int degree) {
        this.videoRotation = degree;
        this.measureHelper.setVideoRotation(degree);
    }

    @Override
    public float getLandscapeX(float x, float y) {
        Point mScreenSize = new Point();
        mScreenSize.x = getMeasuredWidth();
        mScreenSize.y = getMeasuredHeight();

        float diffScreenX = 0;//调整触摸x的bias

        float x1 = getX() + diffScreenX;

        // Multiplying and then dividing by 100 cancels out, so the result is a fraction; for
        // example, x 600 with the view at 100 and width 1000 gives 0.5, and touches outside the
        // view fall outside 0 to 1.
        return (x - x1) / mScreenSize.x * 100 / 100;
    }

    @Override
    public float getLandscapeY(float x, float y) {
        Point mScreenSize = new Point();
        mScreenSize.x = getMeasuredWidth();
        mScreenSize.y = getMeasuredHeight();

        float y1 = getY();

        return (y - y1) / mScreenSize.y * 100 / 100;
    }

    @Override
    public float getPortaitX(float minorX, float minorY) {
        Point mScreenSize = new Point();
        mScreenSize.x = getMeasuredWidth();
        mScreenSize.y = getMeasuredHeight();

        float y1 = getY();
        float y2 = getY() + getBottom();

        float truthX = minorY;
        float mX;
        // At 90 degrees the offset from the view top is divided by the measured height; for
        // example, minorY 700, getY 100 and height 1200 give 0.5.
        if (videoRotation == 90) {
            mX = truthX - y1;
            mScreenSize.x = mScreenSize.y;
        } else {
            // For example, getY 0, bottom 1920 and width 1080 give a bar of 420, so minorY 960
            // maps to (960-420)/1080 = 0.5.
            float mBlackPartWidth = (y2 - mScreenSize.x) / 2;  //上下黑边长度
            mX = truthX - mBlackPartWidth;
        }

        return mX / mScreenSize.x * 100 / 100;
    }

    @Override
    public float getPortaitY(float minorX, float minorY) {   //机器竖屏
        Point mScreenSize = new Point();
        mScreenSize.x = getMeasuredWidth();
        mScreenSize.y = getMeasuredHeight();

        float x1 = getX();
        float x2 = getX() + getRight();

        float mY;
        if (videoRotation == 90) {
            mY = minorX - x1;
            // At 90 degrees the fraction is inverted; for example, width 1000, getX 0 and minorX
            // 250 give 0.75.
            return 1.0f - mY / mScreenSize.x * 100 / 100;
        }
        // For example, getX 0, right 1080 and height 720 give a bar of 180, so minorX 180 flips to
        // 720 and returns 1.0.
        float mBlackPartWidth = (x2 - mScreenSize.y) / 2;  //左右黑边长度
        mY = minorX - mBlackPartWidth;   //触点X-左黑边
        mY = mScreenSize.y - mY;//Y的翻转

        return mY / mScreenSize.y * 100 / 100;
    }


}
