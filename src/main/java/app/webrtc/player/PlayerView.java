package app.webrtc.player;

import android.content.Context;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.cloud2.WsMessageSenderHolder;
import app.veltefen.RtcPlayer;

/**
 * The WebRTC player of RtcVideoPlayer. Its setup is RtcPlayer's initVideoView; init does nothing.
 */
public class PlayerView extends RtcPlayer {
    public PlayerView(Context context, AbsIjkVideoView videoView, WsMessageSenderHolder holder) {
        super(context, videoView, holder);
    }

    public void init() {

    }
}
