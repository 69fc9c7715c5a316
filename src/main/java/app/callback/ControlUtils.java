/*
 * Static helpers in a final class, each taking a ControlSession plus an index, a PlayNotification
 * config, or a start and end pair.
 */
package app.callback;

import app.cloud.PlayNotification;

public final class ControlUtils {

    public static void notifyIndex(ControlSession session, int index) {

    }

    public static void notifyConfig(ControlSession session, PlayNotification config) {

    }

    public static void notifyRange(ControlSession session, int start, int end) {

    }
}
