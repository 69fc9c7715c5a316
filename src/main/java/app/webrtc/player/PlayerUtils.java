package app.webrtc.player;

import media.MediaPlayer2;
import media.ProxyPlayer;
import media.TextureMediaPlayer;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

public class PlayerUtils {

    /**
     * Returns the player itself when it is an IjkMediaPlayer. For a ProxyPlayer it returns the
     * result of L() when that is an IjkMediaPlayer. In every other case it returns null, and only
     * one level of wrapping is checked.
     */
    public static IjkMediaPlayer getIjkPlayer(MediaPlayer2 mediaPlayer){
        IjkMediaPlayer ijkMediaPlayer = null;
        if (null == mediaPlayer) return null;
        if (mediaPlayer instanceof IjkMediaPlayer)
            ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
        else if (mediaPlayer instanceof ProxyPlayer) {
            ProxyPlayer proxyPlayer = (ProxyPlayer) mediaPlayer;
            if (proxyPlayer.L() instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) proxyPlayer.L();
            }
        }
        return ijkMediaPlayer;
    }

    public static void setPlayerSpeed(MediaPlayer2 mediaPlayer,int value)
    {
        // Does nothing when no IjkMediaPlayer is found; the other setters here behave the same
        // way.
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        if (null == ijkMediaPlayer) return;
        ijkMediaPlayer.e0(value);
    }

    public static int getOptionValue( MediaPlayer2 mediaPlayer,int category)
    {
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        // -1 is returned whenever no IjkMediaPlayer is found.
        if (null == ijkMediaPlayer) return -1;

        int value=ijkMediaPlayer.w0(category);

        return value;

    }
    public static void setOptionValue( MediaPlayer2 mediaPlayer,int fps)
    {
        IjkMediaPlayer ijkMediaPlayer =getIjkPlayer(mediaPlayer);
        if (null == ijkMediaPlayer) return;

        ijkMediaPlayer.O0(fps);
    }

    /**
     * For a null player this returns the string "null". A TextureMediaPlayer is shown with its
     * inner player, for example "TextureMediaPlayer <IjkMediaPlayer>".
     */
    public static String getPlayerName(MediaPlayer2 mediaPlayer) {
        if (null == mediaPlayer){
            return "null";
        }

        if (mediaPlayer instanceof TextureMediaPlayer){
            StringBuilder str = new StringBuilder("TextureMediaPlayer");
            MediaPlayer2 mp2 = ((TextureMediaPlayer) mediaPlayer).L();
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
