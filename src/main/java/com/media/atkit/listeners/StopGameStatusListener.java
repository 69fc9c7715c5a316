package com.media.atkit.listeners;

import com.media.atkit.enums.StopGameStatus;

/**
 * Told when a stop starts (StopGameIng) and when it has ended (StopGameEnding).
 */
public interface StopGameStatusListener {
    void onStopGameStatusChange(StopGameStatus status);
}
