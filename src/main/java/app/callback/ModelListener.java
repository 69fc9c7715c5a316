/*
 * Callback delivering one SwitchStreamTypeResult to the listener.
 */
package app.callback;

import app.cloud.SwitchStreamTypeResult;

/*
 * 执行操作结果的回调
 * */
public interface ModelListener {
    void onModel(SwitchStreamTypeResult model);
}
