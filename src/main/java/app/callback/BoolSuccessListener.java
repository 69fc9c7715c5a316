/*
 * Boolean active flag on success, or a failure message; same shape as BoolFailListener.
 */
package app.callback;

/*
 * 执行操作结果的回调
 * */
public interface BoolSuccessListener {
    void success(boolean active);

    void fail(String message);
}
