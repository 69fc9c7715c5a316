package com.media.atkit.utils;

import app.cloud.InputOpData;

import java.util.ArrayDeque;

/**
 * Reuses HMOneInputOPData objects. release resets an op to its starting values and keeps it for
 * the next get.
 */
public class HMOneInputOPDataPool {
    private final ArrayDeque<InputOpData.InputEvent2> pool = new ArrayDeque<>();

    public synchronized InputOpData.InputEvent2 get() {
        InputOpData.InputEvent2 data = pool.poll();
        return data != null ? data : new InputOpData.InputEvent2();
    }

    public synchronized void release(InputOpData.InputEvent2 data) {
        if (data == null) {
            return;
        }
        data.op = null;
        data.state = null;
        data.amount = 0;
        pool.push(data);
    }
}
