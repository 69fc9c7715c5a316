package com.media.atkit.listeners;

import org.json.JSONObject;

/**
 * Asked to connect again with the start data of the session that was lost.
 */
public interface OnReconnectListener {
    void onReconnect(JSONObject data);
}
