/*
 * Session callback for connect, a text message, and an AudioConfig packet.
 */
package app.callback;

import app.cloud.AudioConfig;

public interface SessionCallback {
    void onConnected();

    void onMessage(String msg);

    void onPacket(AudioConfig packet);
}
