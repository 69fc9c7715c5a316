package app.rpc;

import k.q0_2;

/**
 * Implementations here store or forward the two strings and the extra object unchanged.
 */
public interface ResultCallback {
    void onError(String str, String str2, Object obj);

    void onSuccess(@q0_2 Object obj);
}
