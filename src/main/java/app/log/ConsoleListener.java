/*
 * Writes each entry to Android logcat under its tag, picking the logcat priority from the level;
 * levels outside the five Logger constants produce no output.
 */
package app.log;

import android.util.Log;

public class ConsoleListener extends Logger.Listener {

  @Override
  public void onLog(int level, Logger.LogEntry entry) {
    if (level == Logger.LEVEL_VERBOSE) {
      Log.v(entry.tag, entry.message);
    } else if (level == Logger.LEVEL_INFO) {
      Log.i(entry.tag, entry.message);
    } else if (level == Logger.LEVEL_DEBUG) {
      Log.d(entry.tag, entry.message);
    } else if (level == Logger.LEVEL_WARN) {
      Log.w(entry.tag, entry.message);
    } else if (level == Logger.LEVEL_ERROR) {
      Log.e(entry.tag, entry.message);
    }
  }
}
