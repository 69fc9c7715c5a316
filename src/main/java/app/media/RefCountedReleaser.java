/*
 * Counts references from 1 for the creator: release runs onReleased when the count reaches 0, and
 * tryRetain adds one only while the count is nonzero.
 */
package app.media;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.Nullable;

public class RefCountedReleaser implements RefCounted {

    @Nullable
    public final Runnable onReleased;
    public final AtomicInteger refCount = new AtomicInteger(1);

    public RefCountedReleaser(@Nullable Runnable runnable) {
        this.onReleased = runnable;
    }

    public boolean tryRetain() {
        int ref;
        do {
            ref = this.refCount.get();
            if (ref != 0) {
            } else {
                return false;
            }
        } while (!this.refCount.weakCompareAndSet(ref, ref + 1));
        return true;
    }

    @Override
    public void retain() {
        // After the final release, 0 becomes 1 here and this throws, with the increment already
        // applied.
        if (this.refCount.incrementAndGet() < 2) {
            throw new IllegalStateException("retain() called on an object with refcount < 1");
        }
    }

    @Override
    public void release() {
        int ref = this.refCount.decrementAndGet();
        // From 1, one release reaches 0 and runs onReleased; another reaches -1 and throws.
        if (ref >= 0) {
            if (ref == 0) {
                Runnable runnable = this.onReleased;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            }
            return;
        }
        throw new IllegalStateException("release() called on an object with refcount < 1");
    }
}
