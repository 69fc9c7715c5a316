/*
 * Declares what a window-layout source must provide: an availability check, a fetch that takes a
 * context, an executor and a callback receiving WindowLayoutInfo, and a way to register such a
 * callback.
 */
package app.compat;

import android.content.Context;

import java.util.concurrent.Executor;

import androidx.annotation.RestrictTo;

import androidx.window.layout.WindowLayoutInfo;

import androidx.core.util.Consumer;

import org.jetbrains.annotations.NotNull;

public interface ResultLoader {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    boolean isAvailable();

    void fetch(@NotNull Context context, @NotNull Executor executor, @NotNull Consumer<WindowLayoutInfo> callback);

    void registerCallback(@NotNull Consumer<WindowLayoutInfo> callback);
}
