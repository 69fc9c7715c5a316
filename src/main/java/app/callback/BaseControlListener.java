package app.callback;

import model.enums.KeyboardStatus;

/**
 * ControlSession extends this and overrides all three methods, changing only the parameter names.
 */
public interface BaseControlListener {
    void onKeyboardStatus(KeyboardStatus info);

    void onFault(String miniKey);

    void onGroup(String name);
}
