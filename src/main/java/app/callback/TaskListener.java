/*
 * Callback delivering one SwitchStreamTypeData, the type StreamPlayer.createTask returns.
 */
package app.callback;

import app.cloud.SwitchStreamTypeData;

public interface TaskListener {
    void onTask(SwitchStreamTypeData task);
}
