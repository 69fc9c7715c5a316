package app.rpc;

import k.q0_2;

import rb.f0_2;

/**
 * Joins request data access with the result callbacks in one type.
 */
public interface Request extends ResultCallback {
    f0_2 getDatabaseQuery();

    Boolean getRetain();

    boolean isNotify();

    @q0_2
    Integer getRequestId();

    boolean isCancelled();

    String getMethod();

    boolean isValid();

    <T> T getParam(String str);

    boolean hasParam(String str);
}
