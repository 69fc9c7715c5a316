/*
 * Raw untyped List on success, or a failure message string.
 */
package app.callback;

import java.util.List;

public interface RawListFailListener {
    void onRawList(List list);

    void fail(String errorMessage);
}
