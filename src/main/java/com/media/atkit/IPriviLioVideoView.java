package com.media.atkit;

import com.media.atkit.enums.TouchMode;
import com.media.atkit.listeners.ActionLayerListener;
import com.media.atkit.widgets.IBasePriviLioVideoView;

/**
 * The video view contract BaseVideoView drives. The input, touch, keyboard and scaling calls have
 * defaults that do nothing, so a view without input (EmptyVideoView) only has to name them.
 */
public interface IPriviLioVideoView extends IBasePriviLioVideoView {

    default void touchMoveOffset(int offsetX, int offsetY) {
    }

    default void showVirtualStick(boolean showStick) {
    }

    void hideKeyboard();

    @Override
    default void onDisConnect() {
    }

    @Override
    default void switchKeyboard(boolean keyboard) {
    }

    @Override
    default void setVirtualKeyboard(String keyboard) {
    }

    @Override
    default void showVirtualKeyboard(boolean showKeyboard) {
    }

    @Override
    default void showVirtualKeyboard(boolean showKeyboard, String keyboard) {
    }

    @Override
    default void setTouchMode(int touchMode) {
    }

    @Override
    default void setTouchMode(TouchMode touchMode) {
    }

    /**
     * Without touch handling there is no touch mode: TOUCH_MODE_NONE.
     */
    @Override
    default TouchMode getTouchMode() {
        return TouchMode.TOUCH_MODE_NONE;
    }

    @Override
    default void externalInputBlocker(boolean blocker) {
    }

    @Override
    default void setMouseSensitivity(float mouseSensitivity) {
    }

    @Override
    default float getMouseSensitivity() {
        return 0f;
    }

    @Override
    default void calcWindowStreamScale(int windowWidth, int windowHeight) {
    }

    /**
     * A view without input has no action layer.
     */
    @Override
    default ActionLayerListener getActionLayer() {
        return null;
    }
}
