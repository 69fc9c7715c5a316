/*
 * Builds a new PriviLioVideoViewImpl on each createVideoView call, passing context and useLayer
 * through unchanged.
 */
package com.media.atkit.widgets;

import android.content.Context;

public class ViewFactoryImp extends BaseVideoViewFactory {
    public ViewFactoryImp() {
    }

    @Override
    public final PriviLioVideoViewImpl createVideoView(Context context, String useLayer) {
        return new PriviLioVideoViewImpl(context, useLayer);
    }
}
