/*
 * Callback delivering a key with a JSON message string, or a failure message.
 */
package app.callback;

/*
 * 执行操作结果的回调
 * */
public interface PairListener {
    void onPair(String key, String valueMsgJson);

    void fail(String errorMessage);
}
