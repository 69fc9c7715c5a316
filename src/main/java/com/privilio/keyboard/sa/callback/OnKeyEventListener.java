package com.privilio.keyboard.sa.callback;

import com.privilio.keyboard.sa.KeyInfo;

/**
 * Button events of the controller: a key going down and coming up.
 */
public interface OnKeyEventListener {
    void onKeyDown(KeyInfo info);

    void onKeyUp(KeyInfo info);
}
