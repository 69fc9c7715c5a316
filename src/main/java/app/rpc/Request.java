/*
 * Defines an incoming call: its method, parameters, notify and cancel state, an optional id and
 * database query, plus the reply methods inherited from ResultCallback.
 */
package app.rpc;

import androidx.annotation.Nullable;

import com.tekartik.sqflite.SqlCommand;

public interface Request extends ResultCallback {
    SqlCommand getDatabaseQuery();

    Boolean getRetain();

    boolean isNotify();

    @Nullable
    Integer getRequestId();

    boolean isCancelled();

    String getMethod();

    boolean isValid();

    <T> T getParam(String str);

    boolean hasParam(String str);
}
