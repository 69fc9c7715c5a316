/*
 * Callback delivering a raw List whose elements carry no declared type.
 */
package app.callback;

import java.util.List;

public interface RawListCallback {
    void onRawList(List list);
}
