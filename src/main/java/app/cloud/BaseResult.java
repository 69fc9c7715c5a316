/*
 * Abstract base for result types, holding a status code and message, an error code and message,
 * and a retry count; toString joins them with colons.
 */
package app.cloud;

public abstract class BaseResult {
    public int code;
    public String msg;

    public String errorCode; // 错误码
    public String errorMsg; // 错误信息
    public int retryRequestCount;// 重试的次数

    @Override
    public String toString() {
        return "code = " + code +
                ":msg = " + msg +
                ":errorCode = " + errorCode +
                ":errorMsg=" + errorMsg +
                ":retryRequestCount=" + retryRequestCount;
    }
}
