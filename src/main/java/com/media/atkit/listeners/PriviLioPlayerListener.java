package com.media.atkit.listeners;

/**
 * The host's player callbacks: status changes as a JSON string, and errors that end the game.
 */
public interface PriviLioPlayerListener {
    void privilioPlayerStatusCallback(String status);

    void onPlayerError(int code, String message);
}
