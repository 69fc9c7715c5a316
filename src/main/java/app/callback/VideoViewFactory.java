/*
 * Factory returning a VideoView for a Context, a URL and an unlocked flag.
 */
package app.callback;

import android.content.Context;

import app.config2.VideoView;

public interface VideoViewFactory  {

    public VideoView getHmcpVideoView(Context mContext, String url, boolean hasUnlocked);
}
