package com.media.atkit.once;

/**
 * A test on how many times something has been done.
 */
public interface CountChecker {
    boolean check(int count);
}
