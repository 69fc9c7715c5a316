package com.media.atkit.listeners;

/**
 * Outcome of releasing a user's running game.
 */
public interface OnSaveGameCallBackListener {
    void success(boolean result);

    void fail(int code, String errorMessage);
}
