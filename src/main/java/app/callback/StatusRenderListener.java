/*
 * Callback for an int status with a message, or a CloudFile view list.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;

public interface StatusRenderListener {
    void onStatus(int status, String message);

    void onRenderViews(List<CloudFile> renderViews);
}
