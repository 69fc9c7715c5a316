// Stand-in for bilibili ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (renamed package): the player type.
package tv.privilin.ijk.media.player;

public interface IMediaPlayer {
}
