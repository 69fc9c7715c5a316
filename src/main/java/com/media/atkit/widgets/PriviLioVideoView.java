package com.media.atkit.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The public video view: a BaseVideoView the host creates and adds to its layout.
 */
public class PriviLioVideoView extends BaseVideoView {

    public PriviLioVideoView(Context context) {
        super(context);
    }

    public PriviLioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriviLioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
