/*
 * Callback for success with no data, or failure with a message.
 */
package app.callback;

/*
 * 执行操作结果的回调
 * */
public interface SuccessFailListener {
    void success();

    void fail(String message);
}
