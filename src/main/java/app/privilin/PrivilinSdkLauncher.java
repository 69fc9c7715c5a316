/*
 * init3 stores the context and game parameters and starts the HmcpManager SDK with the access key
 * and channel id, after setting three GameConfig switches. show builds the view once, attaches it
 * to the top activity and plays the stored game for the stored user. hide releases the view with
 * exitQueue, while destroy tears it down and detaches it. The view reports back through
 * ControlSession callbacks, and only onMessage and onCommand do anything with them, which is to
 * log.
 */
package app.privilin;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import app.game.GameParam;

import app.ads.AdHandler;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

import app.config2.GameConfig;

import app.config2.HmcpManager;

import app.callback.SuccessFailListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;

import app.callback.ControlSession;
import model.enums.ErrorType;
import app.cloud.PlayNotification;
import app.cloud.UserInfo3;
import app.remoteinput.HmcpVideoViewFactory;
import com.media.atkit.enums.CloudPlayerKeyboardStatus;
import com.privilin.hmcp.widgets.HmcpVideoView;
import model.enums.NetworkState;

/**
 * Drives one HMCP video view, made by HmcpVideoViewFactory, through the AdHandler lifecycle, as
 * PriviLioGameVideo does its view; init must run before show, which reads context and gameParam.
 */
public final class PrivilinSdkLauncher implements AdHandler, ControlSession {
    /**
     * Always true, and written to all three GameConfig switches in init3.
     */
    public final boolean enabled = true;

    public Context context;
    public GameParam gameParam;
    public HmcpVideoView videoView;

    @Override
    public void start() {

    }

    @Override
    public void init3(@NotNull Context context, @NotNull GameParam gameParam) {
        // These throw at once on a null argument, before any field is stored.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gameParam, "gameParam");
        this.context = context;
        this.gameParam = gameParam;

        Bundle bundle = new Bundle();
        bundle.putString(HmcpManager.accessKeyIdKey, gameParam.getAccessKeyId());
        bundle.putString(HmcpManager.channelIdKey, gameParam.getChannelId());

        // The three switches are set before initSdkWithOptions is called.
        GameConfig.enabledC = enabled;
        GameConfig.enabledLower = enabled;
        GameConfig.enabledB = enabled;
        // The outcome is only logged, and show does not wait for success.
        HmcpManager.getInstance().initSdkWithOptions(bundle, context, new SuccessFailListener() {
            @Override
            public void fail(@Nullable String code) {
                LogUtils.e("priviLinSDK fail: " + code);
            }

            @Override
            public void success() {
                LogUtils.d("priviLinSDK success:" + HmcpManager.getInstance().getSdkVersion());
            }
        }, true);
    }

    @Override
    public void show() {
        // Built once and handed to HmcpManager, which passes it the game's meta infos; the stream
        // type (none yet: RTMP) picks its first player, the cloud service's answer the one it plays.
        if (this.videoView == null) {
            this.videoView = (HmcpVideoView) new HmcpVideoViewFactory().createVideoView(this.context, HmcpManager.getInstance().getStreamType());
            // Registers this object as the view's player listener, so its ControlSession callbacks
            // receive the view's events.
            this.videoView.setHmcpPlayerListener(this);
            HmcpManager.getInstance().videoView = this.videoView;
        }
        // Played full size on the top activity's screen, over the Flutter view.
        if (this.videoView.getParent() == null) {
            // Reached only when the view has no parent, so a second show, including one after
            // hide, reuses the view already attached instead of adding it twice.
            ActivityUtils.getTopActivity().addContentView(this.videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // User id and token are read from gameParam on every show, so values stored by a later
        // init3 are used.
        UserInfo3 userInfo = new UserInfo3();
        userInfo.userId = this.gameParam.getUserId();
        userInfo.userToken = this.gameParam.getUserToken();
        this.videoView.setUserInfo(userInfo);
        Bundle bundle = new Bundle();
        bundle.putString("businessGameId", this.gameParam.getGameId());
        bundle.putString("extraId", "");
        bundle.putBoolean("isArchive", true);
        // Each play requests the stored game id with an empty extraId and isArchive set to true.
        this.videoView.play(bundle);
    }

    @Override
    public void hide() {
        // Leaving the queue ends the cloud service request.
        if (this.videoView != null) {
            this.videoView.release("exitQueue");
        }
    }

    @Override
    public void destroy() {
        if (this.videoView != null) {
            // onDestroy runs first, then the manager's reference is cleared, then the view is
            // removed from its parent if it still has one.
            this.videoView.onDestroy();
            HmcpManager.getInstance().videoView = null;
            if (this.videoView.getParent() != null) {
                ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
            }
        }
    }

    @Override
    public void onMessage(String status) {
        // Status messages from the view are only logged.
        LogUtils.d("hmcpPlayerStatusCallback:" + status);
    }

    @Override
    public void onCommand(String command) {
        LogUtils.d("hmcpPlayerCommand:" + command);
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onSize(int currentSize, int totalCapacity) {
    }

    @Override
    public void onKeyboardStatus(CloudPlayerKeyboardStatus status) {
    }

    @Override
    public void onFault(String message) {
    }

    @Override
    public void onGroup(String ip) {
    }

    @Override
    public void onHint(String info) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onPayload(String data) {
    }

    @Override
    public void onHeader(String svrId, String argv) {
    }

    @Override
    public void onNotice(String info) {
    }

    @Override
    public void onTimed(int timedLeft, long sendTime, String prompt) {
    }

    @Override
    public void onConfig(PlayNotification config) {
    }

    @Override
    public void onModelUpdate(NetworkState info) {
    }

    @Override
    public void onAccProxyConnectStateChange(int accProxyConnectState) {
    }

    @Override
    public void onSwitchConnectionCallback(int connected, int errorCode) {
    }

    @Override
    public void onTrace(String msg) {
    }

    @Override
    public void onHandle(ErrorType error, String msg) {
    }

    @Override
    public void onCloudDeviceStatus(String status) {
    }

    @Override
    public void onPlayStatistics(int type, long value, String extra) {
    }
}
