/*
 * Callbacks for pushing keyboard data from a CloudEngine and requesting current or default
 * controller data.
 */
package com.privilio.keyboard.sa.callback;

import h8.CloudEngine;

public interface ControllerEventCallback {
    void updateKeyboardData(CloudEngine manager);

    void getKeyboardData();

    void getGamepadData();

    void getDefaultKeyboardData();

    void getDefaultGamepadData();
}
