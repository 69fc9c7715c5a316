package com.media.atkit.listeners;

/**
 * Listener set on BaseVideoView for entering the queue.
 */
public interface EnterQueueListener {
}
