/*
 * Callback for keyboard status, a fault key string and a group name; ControlSession overrides all
 * three.
 */
package app.callback;

import com.media.atkit.enums.CloudPlayerKeyboardStatus;

public interface BaseControlListener {
    void onKeyboardStatus(CloudPlayerKeyboardStatus info);

    void onFault(String miniKey);

    void onGroup(String name);
}
