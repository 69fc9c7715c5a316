package app.webrtc.player;

import android.content.Context;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import app.cloud2.WsMessageSenderHolder;
import app.veltefen.RtcPlayer;

/**
 * Overrides init with an empty body, so the init of RtcPlayer does not run for this view.
 */
public class PlayerView extends RtcPlayer {
    public PlayerView(Context context, AbsIjkVideoView videoView, WsMessageSenderHolder holder) {
        super(context, videoView, holder);
    }

    @Override
    public void init() {

    }
}
