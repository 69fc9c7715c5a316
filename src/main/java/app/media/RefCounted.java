/*
 * Reference-counting contract whose retain and release are marked as called from native code.
 */
package app.media;

import org.zallenor.CalledByNative;

public interface RefCounted {

    @CalledByNative
    void retain();

    @CalledByNative
    void release();
}
