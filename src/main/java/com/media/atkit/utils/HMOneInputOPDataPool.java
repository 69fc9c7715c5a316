package com.media.atkit.utils;

import com.privilio.keyboard.sa.constants.HMInputOpData;

import java.util.ArrayDeque;

/**
 * Reuses HMOneInputOPData objects. release resets an op to its starting values and keeps it for
 * the next get.
 */
public class HMOneInputOPDataPool {
    private final ArrayDeque<HMInputOpData.HMOneInputOPData> pool = new ArrayDeque<>();

    public synchronized HMInputOpData.HMOneInputOPData get() {
        HMInputOpData.HMOneInputOPData data = pool.poll();
        return data != null ? data : new HMInputOpData.HMOneInputOPData();
    }

    public synchronized void release(HMInputOpData.HMOneInputOPData data) {
        if (data == null) {
            return;
        }
        data.inputOp = null;
        data.inputState = null;
        data.value = 0;
        pool.push(data);
    }
}
