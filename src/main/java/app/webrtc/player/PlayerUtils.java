/*
 * Helpers that reach the IjkMediaPlayer behind a general IMediaPlayer so that speed and option
 * calls can be sent to it, plus a readable player name for logging. getIjkPlayer is the single
 * lookup; the setters and getter below all go through it and do nothing, or return -1, when it
 * finds no IjkMediaPlayer.
 */
package app.webrtc.player;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;
import tv.privilin.ijk.media.player.MediaPlayerProxy;
import tv.privilin.ijk.media.player.TextureMediaPlayer;

public class PlayerUtils {

    /**
     * Returns the player itself when it is an IjkMediaPlayer. For a MediaPlayerProxy it returns the
     * result of getInternalMediaPlayer() when that is an IjkMediaPlayer. In every other case it returns null, and only
     * one level of wrapping is checked.
     */
    public static IjkMediaPlayer getIjkPlayer(IMediaPlayer mediaPlayer){
        IjkMediaPlayer ijkMediaPlayer = null;
        if (null == mediaPlayer) return null;
        if (mediaPlayer instanceof IjkMediaPlayer)
            ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
        else if (mediaPlayer instanceof MediaPlayerProxy) {
            MediaPlayerProxy proxyPlayer = (MediaPlayerProxy) mediaPlayer;
            // getInternalMediaPlayer() is called once for the type check and again for the cast.
            if (proxyPlayer.getInternalMediaPlayer() instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) proxyPlayer.getInternalMediaPlayer();
            }
        }
        return ijkMediaPlayer;
    }

    /**
     * Silently ignored when the player is null or not an IjkMediaPlayer, either directly or one
     * proxy level down.
     */
    public static void setPlayerSpeed(IMediaPlayer mediaPlayer,int value)
    {
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        if (null == ijkMediaPlayer) return;
        ijkMediaPlayer.setSpeed(value);
    }

    /**
     * Returns -1 when no IjkMediaPlayer is found, so callers cannot tell that case apart from a
     * real option value of -1.
     */
    public static int getOptionValue( IMediaPlayer mediaPlayer,int category)
    {
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        if (null == ijkMediaPlayer) return -1;

        int value=ijkMediaPlayer.getOptionValue(category);

        return value;

    }
    /**
     * The int is passed unchanged to IjkMediaPlayer.setOptionValue; it is a no-op when
     * getIjkPlayer finds nothing.
     */
    public static void setOptionValue( IMediaPlayer mediaPlayer,int fps)
    {
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        if (null == ijkMediaPlayer) return;

        ijkMediaPlayer.setOptionValue(fps);
    }

    /**
     * Gives "null" for a null player. A TextureMediaPlayer wrapping an IjkMediaPlayer gives
     * "TextureMediaPlayer <IjkMediaPlayer>", and one with no inner player gives
     * "TextureMediaPlayer <null>".
     */
    public static String getPlayerName(IMediaPlayer mediaPlayer) {
        if (null == mediaPlayer){
            return "null";
        }

        // Only a TextureMediaPlayer is unwrapped here, and only by one level; other wrappers print
        // just their own simple class name.
        if (mediaPlayer instanceof TextureMediaPlayer){
            StringBuilder str = new StringBuilder("TextureMediaPlayer");
            IMediaPlayer mp2 = ((TextureMediaPlayer) mediaPlayer).getInternalMediaPlayer();
            str.append(" <");
            if (null == mp2){
                str.append("null>");
            } else {
                str.append(mp2.getClass().getSimpleName()).append(">");
            }

            return str.toString();
        }

        return mediaPlayer.getClass().getSimpleName();
    }

}
