package com.privilin.hmcp.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The HMCP video view that apps hold, in a layout or built with a stream protocol ("WEBRTC" or
 * "RTMP"). Everything is the view that HmcpVideoViewFactory builds.
 */
public class HmcpVideoView extends HmcpVideoViewImpl {

    public HmcpVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmcpVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HmcpVideoView(Context context, String protocol) {
        super(context, protocol);
    }
}
