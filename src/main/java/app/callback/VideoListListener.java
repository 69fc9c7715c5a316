/*
 * Callback delivering a list of FrameTimestamps entries to the listener.
 */
package app.callback;

import java.util.List;

import app.cloud.FrameTimestamps;

public interface VideoListListener {
    void onVideoList(List<FrameTimestamps> list);
}
