package app.rpc;

import androidx.annotation.Nullable;

import com.tekartik.sqflite.SqlCommand;

import java.util.List;

/**
 * Common base of the requests: the request values are read from the parameters by key, and the
 * results go to getCallback().
 */
public abstract class BaseMessage implements Request {
    public abstract ResultCallback getCallback();

    /**
     * Built from "sql" and "arguments"; a missing argument list becomes an empty one.
     */
    @Override
    public SqlCommand getDatabaseQuery() {
        String sql = getParam("sql");
        List<Object> arguments = getParam("arguments");
        return new SqlCommand(sql, arguments);
    }

    /**
     * True when a transaction starts, false when it ends, null otherwise.
     */
    @Override
    public Boolean getRetain() {
        return getParam("inTransaction");
    }

    @Override
    public boolean isNotify() {
        return Boolean.TRUE.equals(getParam("noResult"));
    }

    @Nullable
    @Override
    public Integer getRequestId() {
        return getParam("transactionId");
    }

    /**
     * True when "transactionId" is given but null.
     */
    @Override
    public boolean isCancelled() {
        return hasParam("transactionId") && getRequestId() == null;
    }

    @Override
    public boolean isValid() {
        return Boolean.TRUE.equals(getParam("continueOnError"));
    }
}
