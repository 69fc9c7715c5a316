/*
 * Callback delivering a list of ListResult.Item on success, or a failure message.
 */
package app.callback;

import java.util.List;

import app.cloud.ListResult;

public interface ListFailListener {
    void onList(List<ListResult.Item> items);

    void fail(String message);
}
