/*
 * Reads the music stream volume through AudioManager, either as a raw level or behind a text
 * label.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtil {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String VOLUME_LABEL_PREFIX = "current music volume:";
    public static String getVolumeDescription(Context context) {
        return VOLUME_LABEL_PREFIX + getMusicVolume(context);
    }

    /**
     * Returns the current STREAM_MUSIC level, whose range depends on the device; a null context
     * gives -1.
     */
    public static int getMusicVolume(Context context) {
        if (context != null) {
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }
}
