/*
 * Lets subclasses supply only createVideoView: getHmcpVideoView passes the context and alias on to
 * it and ignores releaseNotStop.
 */
package app.remoteinput;

import android.content.Context;

import app.callback.VideoViewFactory;
import app.config2.VideoView;

/**
 * 视频视图构造器的抽象实现
 */
public abstract class BaseVideoViewFactory implements VideoViewFactory {

    @Override
    public VideoView getHmcpVideoView(Context context, String alias, boolean releaseNotStop) {
        return createVideoView(context, alias);
    }

    public abstract VideoView createVideoView(Context context, String alias);
}
