/*
 * Hosts a WebRTC video render view inside an AbsIjkVideoView container and forwards first-frame
 * events to a player listener. initVideoView reads the view type from PriviLioManager and calls
 * setRender. For type 0, setRender only clears the current view; for type 1 it builds an
 * RtcSurfaceViewRenderer and passes it to bindRenderView. bindRenderView removes and releases the
 * old view, then adds the new one to the container. initVideoView must run before a type-1 render
 * is set, because it supplies mAppContext. When the container is null, every guarded method
 * returns without acting.
 */
package com.media.atkit.rtc.widgets;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.media.atkit.AbsIjkVideoView;
import com.media.atkit.PriviLioManager;
import com.media.atkit.enums.ScreenOrientation;
import com.media.atkit.listeners.PriviLioVideoPlayerListener;
import com.media.atkit.listeners.IRenderViewBase;
import com.media.atkit.utils.CcallJava;
import com.blankj.utilcode.util.LogUtils;
import com.media.sdk.SurfaceViewRenderer;

import java.util.ArrayList;

import org.webrtc.VideoSink;

public class BaseRtcPlayer implements CcallJava.OnFrameDelayListener {

    protected Context mContext;
    protected Context mAppContext;

    protected AbsIjkVideoView ijkVideoView;

    //视频渲染配置
    public static final int APK_TYPE_POOL_BINTANG = 1;
    public static final int APK_TYPE_POOL_NON_BINTANG = 2;
    public static final int APK_TYPE_NON_POOL = 3;
    protected VideoSink viewRender;
    public final ArrayList videoViewTypes = new ArrayList();
    public int videoViewType = 0;

    protected IRenderView mRenderView;  //webrtc

    //rtcPlayer事件监听器
    public void setHmcpVideoPlayerListener(PriviLioVideoPlayerListener listener) {
        this.listener = listener;
    }

    public PriviLioVideoPlayerListener listener;

    /**
     * With a null context the method returns before storing the view, so ijkVideoView stays null
     * and every guarded method becomes a no-op.
     */
    public BaseRtcPlayer(Context context, AbsIjkVideoView view) {
        if (context == null) {
            Log.e("BaseRtcPlayer", "rtcPlayer init fail, context is null");
            return;
        }
        ijkVideoView = view;
    }

    public void setRender(int videoViewType) {
        if (ijkVideoView == null) {
            return;
        }
        switch (videoViewType) {
            case 0: {
                bindRenderView(null);
                break;
            }
            case 1: {
                // mAppContext is assigned only in initVideoView, so this path depends on that call
                // having run first.
                RtcSurfaceViewRenderer surfaceViewRenderer = new RtcSurfaceViewRenderer(mAppContext);
                surfaceViewRenderer.onFirstFrameRendered();
                bindRenderView(surfaceViewRenderer);
                // viewRender is assigned after binding, so the unbindEGLSurface call inside
                // bindRenderView still sees and releases the previous renderer, not this new one.
                viewRender = surfaceViewRenderer;
                break;
            }
            // Any other type leaves the currently bound view in place.
            default:
                break;
        }
    }

    public final void bindRenderView(RtcSurfaceViewRenderer renderView) {
        if (ijkVideoView == null) {
            return;
        }
        // mRenderView is cleared before the old view is removed, so the container never keeps a
        // reference to a view that has been taken out of it.
        if (mRenderView != null) {
            SurfaceView oldView = mRenderView.getView();
            mRenderView = null;
            unbindEGLSurface();
            ijkVideoView.removeView(oldView);
        }
        // A null argument, as passed for type 0, leaves the container with no render view.
        if (renderView == null) {
            return;
        }
        this.mRenderView = renderView;
        SurfaceView view = renderView.getView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so sizes are logged only on the first layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                int width = view.getWidth();
                int height = view.getHeight();
                String renderViewName = mRenderView instanceof RtcSurfaceViewRenderer ? "Surface " : "Texture ";
                Log.d("BaseRtcPlayer", renderViewName + "RenderView size: measuredWidth=" + measuredWidth + ", measuredHeight=" + measuredHeight + ", width=" + width + ", height=" + height);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setLayoutParams(lp);
        // Index 0 places the render view beneath any other children of the container.
        this.ijkVideoView.addView(view, 0);
        this.ijkVideoView.setRenderView(renderView);
    }

    public void initVideoView(Context context) {
        if (ijkVideoView == null) {
            return;
        }
        mAppContext = context.getApplicationContext();
        videoViewType = PriviLioManager.getInstance().getVideoViewType();
        // The list is cleared and then holds a single entry, so index 0 returns the type just
        // fetched; the cast unboxes the stored Integer.
        videoViewTypes.clear();
        videoViewTypes.add(videoViewType);
        videoViewType = (int) videoViewTypes.get(0);
        setRender(videoViewType);
    }

    public IRenderViewBase getRenderView() {
        return mRenderView;
    }

    public ScreenOrientation getScreenOrientation() {
        if (ijkVideoView == null) {
            // Falls back to landscape when no container was given.
            return ScreenOrientation.LANDSCAPE;
        }
        return ijkVideoView.getScreenOrientation();
    }

    /**
     * Rebinds a fresh render view of the current type before calling release(true); for type 1
     * this creates a new renderer and releases the previous one.
     */
    public void stopPlay() {
        if (ijkVideoView == null) {
            return;
        }
        videoViewTypes.clear();
        videoViewTypes.add(videoViewType);
        videoViewType = (int) videoViewTypes.get(0);
        setRender(videoViewType);
        release(true);
    }

    public void unbindEGLSurface() {
        // Acts only when the held renderer is a SurfaceViewRenderer; viewRender itself is not
        // cleared here.
        if (viewRender instanceof SurfaceViewRenderer) {
            SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) viewRender;
            surfaceViewRenderer.release();
            Log.d("BaseRtcPlayer", "unbindEGLSurface->SurfaceViewRenderer" + "->releaseEglSurface success");
        }
    }

    @Override
    public void onFirstFrameArrival() {
        // listener must have been set through setHmcpVideoPlayerListener first, otherwise this
        // call throws a NullPointerException.
        listener.onFirstFrameArrival();
        LogUtils.d("onFirstFrameArrival");
    }

    @Override
    public void onFrameDelay(int delayTime, int delayType, int delayLevel, float frameRate) {
    }

    /**
     * Does nothing in this class; stopPlay calls it last with releaseAll set to true.
     */
    public void release(boolean releaseAll) {
    }

    @Override
    public void reportFrameDelayInfo(String info) {
    }

    @Override
    public void notifyStasticInfo(int type, long value, String info) {
    }

    public void sendSceneChangedMessage(String scene, String message) {
    }

    /**
     * Unlike bindRenderView, this only swaps the reference, without removing the old view from the
     * container or releasing it.
     */
    public void setmRenderView(IRenderView mRenderView) {
        this.mRenderView = mRenderView;
    }
}
