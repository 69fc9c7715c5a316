package com.media.atkit.utils;

import app.cloud.InputOpData;

import java.util.ArrayDeque;

/**
 * Reuses InputOpData objects. get gives an empty one for device 0; release empties it (its op
 * list, not the ops in it) and keeps it for the next get.
 */
public class HMInputOpDataPool {
    private final ArrayDeque<InputOpData> pool = new ArrayDeque<>();

    public synchronized InputOpData get() {
        InputOpData data = pool.poll();
        return data != null ? data : new InputOpData();
    }

    public synchronized void release(InputOpData data) {
        if (data == null) {
            return;
        }
        data.events.clear();
        data.deviceID = 0;
        pool.push(data);
    }
}
