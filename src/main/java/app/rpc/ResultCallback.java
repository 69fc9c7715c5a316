/*
 * Reply contract: onError takes two strings and a detail object; onSuccess takes a nullable value.
 */
package app.rpc;

import androidx.annotation.Nullable;

public interface ResultCallback {
    void onError(String str, String str2, Object obj);

    void onSuccess(@Nullable Object obj);
}
