package com.media.atkit.widgets;

import android.content.Context;

import com.media.atkit.AbsIjkVideoView;
import com.media.atkit.listeners.IStreamModel;
import com.media.atkit.rtc.widgets.BaseRtcPlayer;

/**
 * The video view ViewFactoryImp makes: an AbsIjkVideoView whose stream model is a BaseRtcPlayer.
 * setRender puts the player's render view into this view (so getRenderView is set right after),
 * and onDestroy takes it out again.
 */
public class PriviLioVideoViewImpl extends AbsIjkVideoView {
    public final BaseRtcPlayer rtcPlayer;

    public PriviLioVideoViewImpl(Context context, String useLayer) {
        super(context);
        mStreamType = useLayer;
        rtcPlayer = new BaseRtcPlayer(context, this);
        streamModel = new IStreamModel() {
            @Override
            public void setRender() {
                rtcPlayer.initVideoView(getContext());
            }

            @Override
            public void onDestroy() {
                rtcPlayer.setRender(0);
            }
        };
    }
}
