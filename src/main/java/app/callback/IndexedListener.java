/*
 * Callback receiving either a BaseResult item or an index with its string data.
 */
package app.callback;

import app.cloud.BaseResult;

public interface IndexedListener {
    void onItem(BaseResult item);

    void onIndexed(int index, String data);
}
