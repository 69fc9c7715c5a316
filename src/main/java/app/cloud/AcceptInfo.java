package app.cloud;

import com.media.atkit.enums.ScreenOrientation;

/**
 * Stream addresses handed to a player for a direct play, with the screen orientation to start in.
 */
public class AcceptInfo {
    public String streamUrl;
    public String streamKey;
    public String backupStreamUrl;
    public String inputUrl;
    public ScreenOrientation orientation;
}
