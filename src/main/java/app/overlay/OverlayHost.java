/*
 * Lets overlay code reach its host's context, render view, parent view group and orientation, and
 * receive zoom and size-change callbacks.
 */
package app.overlay;

import app.callback.RenderView;

import android.content.Context;
import android.view.ViewGroup;

import com.media.atkit.enums.ScreenOrientation;

public interface OverlayHost {
    Context getViewContext();

    RenderView getRenderView();

    ViewGroup getViewGroup();

    ScreenOrientation getOrientation();

    void onZoomChanged(float f, int i);

    void onSizeChanged(int width, int height);
}
