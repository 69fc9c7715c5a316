/*
 * Implements the view factory by handing getHmcpVideoView to the abstract createVideoView, so
 * subclasses choose the concrete view; the lite flag is ignored.
 */
package com.media.atkit.widgets;

import android.content.Context;

import com.media.atkit.IPriviLioVideoView;
import com.media.atkit.listeners.IViewFactory;

abstract class BaseVideoViewFactory implements IViewFactory {
    public BaseVideoViewFactory() {
    }

    @Override
    public IPriviLioVideoView getHmcpVideoView(Context context, String useLayer, boolean lite) {
        return createVideoView(context, useLayer);
    }

    public abstract PriviLioVideoViewImpl createVideoView(Context context, String useLayer);
}
