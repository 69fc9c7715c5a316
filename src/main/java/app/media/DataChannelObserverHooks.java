/*
 * Native-callable hook whose empty body ignores both the observer and the flag.
 */
package app.media;

import org.zallenor.DataChannel;
import org.zallenor.CalledByNative;

public final class DataChannelObserverHooks {

    @CalledByNative(value = "Observer")
    public static void notifyObserver(DataChannel.Observer observer, boolean z) {
    }
}
