/*
 * Callback receiving a CloudFile view list, or an error for one view with an int timestamp.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;

public interface RenderViewCallback {
    void onRenderViews(List<CloudFile> renderViews);

    void onRenderViewError(CloudFile renderView, int timestamp, String error);
}
