/*
 * Callback delivering one CloudServiceResult2 result to the listener.
 */
package app.callback;

import app.cloud.CloudServiceResult2;

public interface PacketListener {
    void onPacket(CloudServiceResult2 result);

}
