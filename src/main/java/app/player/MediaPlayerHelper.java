package app.player;

import rg.c_2;
import rg.j_2;
import rg.k_2;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

@SuppressWarnings({"JavadocBlankLines", "unused", "RedundantSuppression"})
public class MediaPlayerHelper {

    /**
     * @param player
     * @param before
     */
    public static void setPlayerParam(c_2 player, int before) {
        // Does nothing when the player neither is nor wraps an IjkMediaPlayer.
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        if (ijkPlayer == null) {
            return;
        }
        ijkPlayer.e0(before);
    }

    /**
     * 获取播放器实例
     *
     * @param player
     * @return
     */
    public static IjkMediaPlayer getIjkPlayer(c_2 player) {
        if (player == null) {
            return null;
        }
        IjkMediaPlayer ijkPlayer = null;
        if (player instanceof IjkMediaPlayer) {
            ijkPlayer = (IjkMediaPlayer) player;
        } else if (player instanceof j_2) {
            if (((j_2) player).L() instanceof IjkMediaPlayer) {
                ijkPlayer = (IjkMediaPlayer) ((j_2) player).L();
            }
        }
        return ijkPlayer;
    }

    // Returns the text "null" for null input. A k_2 is labelled TextureMediaPlayer with its inner
    // player's simple name.
    public static String getPlayerName(c_2 player) {
        if (player == null) {
            return "null";
        }
        if (player instanceof k_2) {
            StringBuilder result = new StringBuilder();
            result.append("TextureMediaPlayer <");
            c_2 innerPlayer = ((k_2) player).L();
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
    public static int getPlayerParam(c_2 player, int flag) {
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        if (ijkPlayer == null) {
            return -1;
        }
        return ijkPlayer.w0(flag);
    }

    /**
     * @param flag
     */
    public static void setPlayerFlag(c_2 player, int flag) {
        IjkMediaPlayer ijkPlayer = MediaPlayerHelper.getIjkPlayer(player);
        if (ijkPlayer == null) {
            return;
        }
        ijkPlayer.O0(flag);
    }
}
