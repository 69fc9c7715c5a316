package com.privilin.hmcp.rtc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.callback.FrameCaptureListener;
import app.player.VideoLayoutHelper;
import app.webrtc.player.VideoPlayer;

import org.zallenor.EglRenderer;
import org.zallenor.TextureViewRenderer;

/**
 * The TextureView the WebRTC player draws into: sized to the stream by a VideoLayoutHelper, and
 * mapping touch points to fractions of the view for the input channel. Its content can be read
 * back with getBitmap.
 */
public class RtcTextureViewRenderer extends TextureViewRenderer implements VideoPlayer {

    public final VideoLayoutHelper layoutHelper;

    public int videoRotation = 0;

    public RtcTextureViewRenderer(Context context) {
        super(context);
        layoutHelper = new VideoLayoutHelper(this);
    }

    public RtcTextureViewRenderer(Context context, AttributeSet attrs) {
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
     * The view's current content is handed to the listener at once.
     */
    @Override
    public void setPlayerListener(FrameCaptureListener frameCaptureListener) {
        if (frameCaptureListener != null) {
            frameCaptureListener.onFrameCapture(getBitmap());
        }
    }

    @Override
    public void setFrameProxy(EglRenderer.RenderDataListener frameProxy) {
        setRenderDataListener(frameProxy);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoRotation(int degree) {
        this.videoRotation = degree;
        this.layoutHelper.setVideoRotation(degree);
    }

    @Override
    public float getLandscapeX(float x, float y) {
        return (x - getX()) / getMeasuredWidth();
    }

    @Override
    public float getLandscapeY(float x, float y) {
        return (y - getY()) / getMeasuredHeight();
    }

    /**
     * The texture view shows the rotated picture itself, so a portrait touch maps to the same
     * fractions of the view as in landscape.
     */
    @Override
    public float getPortaitX(float minorX, float minorY) {
        return (minorX - getX()) / getMeasuredWidth();
    }

    @Override
    public float getPortaitY(float minorX, float minorY) {
        return (minorY - getY()) / getMeasuredHeight();
    }
}
