package app.listener;

import java.util.List;

import app.handle.OverlayKey;
import app.keymap.KeyItem;

/**
 * What the overlay keys report. state is 0 for press, 1 for release and 2 for a move; virType is
 * the overlay's type (0 gamepad, 1 keyboard) and kind the item's "kT" kind.
 */
public interface HandleListener {
    /**
     * A plain key pressed or released.
     */
    void onKeyEvent(int state, List<KeyItem.KeyEntry> keys, int virType, int kind);

    /**
     * A stick, D-pad or direction-key handle: direction steps 100..800 and the offset from its
     * centre, -1..1 with y up.
     */
    void onHandleEvent(int state, List<KeyItem.KeyEntry> keys, int virType, int kind, int direction, int lastDirection, float percentageX, float percentageY);

    /**
     * A mouse key (kinds 8 to 10): press, release, or a move by dx, dy pixels.
     */
    void onMoveEvent(int state, int kind, int dx, int dy, int pointerId);

    /**
     * A short tap on a key while the layout is being edited.
     */
    void onKeyClick(OverlayKey key);
}
