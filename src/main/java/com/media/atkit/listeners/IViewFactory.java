package com.media.atkit.listeners;

import android.content.Context;

import com.media.atkit.IPriviLioVideoView;

/**
 * Makes the video view for a stream type ("WEBRTC" or "RTMP").
 */
public interface IViewFactory {
    IPriviLioVideoView getHmcpVideoView(Context context, String useLayer, boolean lite);
}
