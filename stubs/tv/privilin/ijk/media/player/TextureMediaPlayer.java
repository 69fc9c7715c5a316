// Stand-in for bilibili ijkplayer's TextureMediaPlayer: the proxy that renders into a SurfaceTexture.
package tv.privilin.ijk.media.player;

public class TextureMediaPlayer extends MediaPlayerProxy {

    public TextureMediaPlayer(IMediaPlayer backEndMediaPlayer) {
        super(backEndMediaPlayer);
    }
}
