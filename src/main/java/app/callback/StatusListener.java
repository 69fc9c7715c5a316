/*
 * Callback carrying an int status code and a message string.
 */
package app.callback;

/*
 * 执行操作结果的回调
 * */
public interface StatusListener {
    void onStatus(int status, String msg);
}
