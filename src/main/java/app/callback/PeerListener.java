/*
 * Callback for peer events, each tagged with a TransferDirection: opened, closed, a message with
 * extra text, a CloudFile stream, and a named event type.
 */
package app.callback;

import app.cloud.CloudFile;
import model.enums.TransferDirection;

public interface PeerListener {
    void onPeerMessage(TransferDirection mode, String extra);

    void onPeerStream(TransferDirection mode, CloudFile renderView);

    void onPeerClosed(TransferDirection mode);

    void onPeerOpened(TransferDirection mode);

    void onPeerEvent(TransferDirection mode, String eventType);
}
