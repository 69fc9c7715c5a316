/*
 * Callback for a CloudFile view list, or an int status with a description.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;

/*
 * 执行操作结果的回调
 * */
public interface ViewListCallback {
    void onViewList(List<CloudFile> views);

    void onStatus(int status, String description);
}
