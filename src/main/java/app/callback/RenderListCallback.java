/*
 * Callback for a CloudFile view list, or an int status with a message.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;

public interface RenderListCallback {
    void onRenderViews(List<CloudFile> renderViews);

    void onStatus(int status, String message);
}
