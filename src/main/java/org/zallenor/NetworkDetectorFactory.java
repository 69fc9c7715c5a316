/*
 * Creates a NetworkChangeDetector that reports to the given observer, using an Android Context.
 */
package org.zallenor;

import android.content.Context;

/**
 * Factory for creating NetworkChangeDetectors.
 */
public interface NetworkDetectorFactory {
  public NetworkChangeDetector create(NetworkChangeDetector.Observer observer, Context context);
}
