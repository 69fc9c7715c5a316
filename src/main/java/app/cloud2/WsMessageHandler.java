/*
 * Contract for sending websocket messages with a delivery mode chosen by action type, for
 * answering with acknowledgements, and for settling pending retries or countdowns by message id
 * before releasing resources.
 */
package app.cloud2;

import app.callback.StartStopCallback;
import app.cloud.BaseWsMessage;

import model.enums.ActionType;

public interface WsMessageHandler {
    void sendWsMessage(BaseWsMessage message, ActionType actionType, StartStopCallback callback);

    void sendMessage(String cid, String bid, String mid, String message, String type);

    void sendIntentMessage(String cid, String bid, String mid);

    void cancelCountDown(boolean isSuccess, String mid);

    void cancelRetry(boolean isSuccess, String mid);

    void release();
}
