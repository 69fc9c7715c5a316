/*
 * Single-method callback taking a view and a key event and returning a boolean.
 */
package app.overlay;

import android.view.KeyEvent;
import android.view.View;

public interface OverlayKeyListener {
    boolean onKey(View view, KeyEvent event);
}
