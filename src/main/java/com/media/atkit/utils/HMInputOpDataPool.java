package com.media.atkit.utils;

import com.privilio.keyboard.sa.constants.HMInputOpData;

import java.util.ArrayDeque;

/**
 * Reuses HMInputOpData objects. get gives an empty one for device 0; release empties it (its op
 * list, not the ops in it) and keeps it for the next get.
 */
public class HMInputOpDataPool {
    private final ArrayDeque<HMInputOpData> pool = new ArrayDeque<>();

    public synchronized HMInputOpData get() {
        HMInputOpData data = pool.poll();
        return data != null ? data : new HMInputOpData();
    }

    public synchronized void release(HMInputOpData data) {
        if (data == null) {
            return;
        }
        data.opListArray.clear();
        data.deviceID = 0;
        pool.push(data);
    }
}
