/*
 * Exposes a root view, and implementations must not return null, as @NonNull marks.
 */
package ui.view;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewProvider {
    /**
     * 获取根视图
     */
    @NonNull
    View getRootView();
}
