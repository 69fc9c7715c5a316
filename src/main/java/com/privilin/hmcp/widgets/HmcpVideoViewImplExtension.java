/*
 * Abstract layer between the base view and the concrete view. It passes each of its three
 * constructors straight to `HmcpVideoViewImplBase`, adding only a tag and the constant 56.
 */
package com.privilin.hmcp.widgets;

import android.content.Context;
import android.util.AttributeSet;

public abstract class HmcpVideoViewImplExtension extends HmcpVideoViewImplBase {

    public static final String TAG5 = "HmcpVideoViewImplExtension";

    public static final int DEFAULT_LIMIT = 56;

    public HmcpVideoViewImplExtension(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HmcpVideoViewImplExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmcpVideoViewImplExtension(Context context, String protocol) {
        super(context, protocol);
    }

}
