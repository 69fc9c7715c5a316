/*
 * Runs a PriviLio video view behind the AdHandler calls. init3 stores the context and game
 * parameters, sets the SDK's global log flags and initializes the PriviLioManager singleton with
 * the app credentials. show creates the view once, attaches it to the top activity and starts play
 * with a Bundle built from the game parameters. hide leaves the queue, and destroy tears the view
 * down and detaches it. Player callbacks only write to the log.
 */
package game.video;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.media.atkit.PriviLioManager;
import com.media.atkit.Constants;
import com.media.atkit.beans.UserInfo;
import com.media.atkit.listeners.PriviLioPlayerListener;
import com.media.atkit.widgets.PriviLioVideoView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import app.game.GameParam;

import app.ads.AdHandler;

import proto.ProtoBuilder;

/**
 * Drives one PriviLioVideoView through the AdHandler lifecycle; init must run before show, which
 * reads context and gameParam.
 */
public final class PriviLioGameVideo implements AdHandler, PriviLioPlayerListener {

    public GameParam gameParam;
    public Context context;
    public PriviLioVideoView videoView;
    // Turns on the SDK's debug, error and info logging
    public final boolean debug;

    public PriviLioGameVideo() {
        // Fixed at construction, so init3 always turns all three SDK log flags on.
        debug = true;
    }

    @Override
    public void privilioPlayerStatusCallback(String status) {
        // Status changes are only logged and never change this object's state.
        LogUtils.d("privilioPlayerStatusCallback:" + status);
    }

    @Override
    public void start() {

    }

    @Override
    public void init3(Context pContext, GameParam pGameParam) {
        this.context = pContext;
        this.gameParam = pGameParam;
        // These flags are static on Constants, so they take effect process-wide and not just for
        // this instance.
        Constants.IS_DEBUG = this.debug;
        Constants.IS_ERROR = this.debug;
        Constants.IS_INFO = this.debug;
        PriviLioManager.getInstance().init(pContext, pGameParam.getAppId(), pGameParam.getAppSecret());
    }

    @Override
    public void show() {
        // The view is made on the first show and reused afterwards, so the listener is registered
        // only once.
        if (this.videoView == null) {
            this.videoView = new PriviLioVideoView(this.context);
            this.videoView.setHmcpPlayerListener(this);
        }
        // Played full size on the top activity's screen, over the Flutter view.
        if (this.videoView.getParent() == null) {
            // Skipped when the view already has a parent, as on a second show after hide, because
            // adding a view that already has a parent throws IllegalStateException.
            ActivityUtils.getTopActivity().addContentView(this.videoView, new ViewGroup.LayoutParams(-1, -1));
        }
        // The user's identity comes from gameParam and is set on the view before play.
        UserInfo pUserInfo = new UserInfo();
        pUserInfo.userId = this.gameParam.getUserId();
        pUserInfo.userToken = this.gameParam.getUserToken();
        pUserInfo.flag = this.gameParam.getFlag();
        
        if (this.videoView != null) {
            this.videoView.setUserInfo(pUserInfo);
        }
        Bundle pBundle = new Bundle();
        pBundle.putInt("playingtime", 99999);
        pBundle.putInt("viewResolutionWidth", 1920);
        pBundle.putInt("viewResolutionHeight", 1080);
        pBundle.putBoolean("isArchive", true);

        // protoData packs the user id, game id, flag, the platform strings "android" and "at", and
        // the app's version name through ProtoBuilder.
        pBundle.putString("protoData", ProtoBuilder.INSTANCE.build(this.gameParam.getUserId(), this.gameParam.getGameId(), this.gameParam.getFlag(), "android", "at", AppUtils.getAppVersionName()));
        pBundle.putBoolean("autoPlayAudio", true);
        pBundle.putInt("resolutionId", 1);
        pBundle.putString("extraId", "");
        pBundle.putString("pinCode", "");
        pBundle.putString("playToken", "");
        // Channel, game id, sign and package name come from gameParam, while the other entries are
        // fixed values.
        pBundle.putString("appChannel", this.gameParam.getAppChannel());
        pBundle.putBoolean("isPortrait", false);
        pBundle.putString("businessGameId", this.gameParam.getGameId());
        pBundle.putString("sign", this.gameParam.getSign());
        pBundle.putInt("noInputTimeout", 600);
        pBundle.putString("pkgName", this.gameParam.getPkgName());
        if (this.videoView != null) {
            this.videoView.play(pBundle);
        }
    }

    @Override
    public void hide() {
        if (this.videoView != null) {
            // Only leaves the queue: the view stays attached, and the next show plays again in the
            // same view.
            this.videoView.leaveQueue();
        }
    }

    @Override
    public void destroy() {
        if (this.videoView != null) {
            // The view is also removed from its parent so that the activity's content no longer
            // holds it.
            this.videoView.onDestroy();
            if (this.videoView.getParent() != null) {
                ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
            }
        }
    }

    @Override
    public void onPlayerError(int code, String message) {
        // Errors are logged only and are not passed on or retried.
        LogUtils.d("onPlayerError:" + code + "-" + message);
    }
}
