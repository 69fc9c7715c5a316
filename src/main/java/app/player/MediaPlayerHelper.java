/*
 * Static helpers that look through an IMediaPlayer for the IjkMediaPlayer it is or wraps, and
 * route speed and option reads and writes to it. Each setter and getter goes through getIjkPlayer
 * first and does nothing, or returns -1, when no IjkMediaPlayer is found. Unwrapping goes one
 * level deep, so a proxy whose internal player is another proxy counts as having none.
 * getPlayerName builds a readable label and needs no Ijk player.
 */
package app.player;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;
import tv.privilin.ijk.media.player.MediaPlayerProxy;
import tv.privilin.ijk.media.player.TextureMediaPlayer;

@SuppressWarnings({"JavadocBlankLines", "unused", "RedundantSuppression"})
public class MediaPlayerHelper {

    /**
     * @param player
     * @param before
     */
    public static void setPlayerParam(IMediaPlayer player, int before) {
        // The value of before is passed to setSpeed unchanged; without an Ijk player the call is
        // silently dropped.
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        if (ijkPlayer == null) {
            return;
        }
        ijkPlayer.setSpeed(before);
    }

    /**
     * 获取播放器实例
     *
     * @param player
     * @return
     */
    public static IjkMediaPlayer getIjkPlayer(IMediaPlayer player) {
        if (player == null) {
            return null;
        }
        IjkMediaPlayer ijkPlayer = null;
        // A direct IjkMediaPlayer is returned as is; anything else yields null.
        if (player instanceof IjkMediaPlayer) {
            ijkPlayer = (IjkMediaPlayer) player;
        } else if (player instanceof MediaPlayerProxy) {
            // Only the proxy's immediate inner player is checked, so nested proxies are not
            // searched.
            if (((MediaPlayerProxy) player).getInternalMediaPlayer() instanceof IjkMediaPlayer) {
                ijkPlayer = (IjkMediaPlayer) ((MediaPlayerProxy) player).getInternalMediaPlayer();
            }
        }
        return ijkPlayer;
    }

    // Returns the text "null" for null input. A TextureMediaPlayer is labelled with its inner
    // player's simple name.
    public static String getPlayerName(IMediaPlayer player) {
        if (player == null) {
            return "null";
        }
        // For example, a wrapper around an IjkMediaPlayer gives "TextureMediaPlayer
        // <IjkMediaPlayer>", and an empty wrapper gives "TextureMediaPlayer <null>".
        if (player instanceof TextureMediaPlayer) {
            StringBuilder result = new StringBuilder();
            result.append("TextureMediaPlayer <");
            IMediaPlayer innerPlayer = ((TextureMediaPlayer) player).getInternalMediaPlayer();
            if (innerPlayer == null) {
                result.append("null>");
            } else {
                result.append(innerPlayer.getClass().getSimpleName());
                result.append(">");
            }
            return result.toString();
        }
        return player.getClass().getSimpleName();
    }

    /**
     * 获取播放器参数
     *
     * @param flag
     * @return 无Ijk播放器时返回-1
     */
    public static int getPlayerParam(IMediaPlayer player, int flag) {
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        // An option whose real value is -1 reads the same as having no Ijk player.
        if (ijkPlayer == null) {
            return -1;
        }
        return ijkPlayer.getOptionValue(flag);
    }

    /**
     * @param flag
     */
    public static void setPlayerFlag(IMediaPlayer player, int flag) {
        // The flag is handed straight to setOptionValue; with no Ijk player nothing is set.
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        if (ijkPlayer == null) {
            return;
        }
        ijkPlayer.setOptionValue(flag);
    }
}
