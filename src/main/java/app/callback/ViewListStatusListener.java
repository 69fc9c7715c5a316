/*
 * Same two methods as ViewListCallback: a CloudFile view list, or a status with a description.
 */
package app.callback;

import java.util.List;

import app.cloud.CloudFile;

/*
 * 执行操作结果的回调
 * */
public interface ViewListStatusListener {
    void onViewList(List<CloudFile> views);

    void onStatus(int status, String description);
}
