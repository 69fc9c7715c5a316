package app.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

import app.cloud.ButtonMapping;
import app.cloud2.WebSocketClient;

/**
 * Takes a physical gamepad's or keyboard's events and turns them into cloud input, by the input
 * mode and the server's button map.
 */
public interface InputProcessor {
    boolean onMotionEvent(MotionEvent event);

    void setCallback(WebSocketClient callback);

    boolean setInputMode(boolean enabled, int mode);

    int getCurrentInputMode();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void setButtonMapping(ButtonMapping buttonMapping);
}
