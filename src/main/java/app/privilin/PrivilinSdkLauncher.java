package app.privilin;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import app.game.GameParam;

import app.ads.AdHandler;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

import app.config2.GameConfig;

import app.config2.HmcpManager;

import app.callback.SuccessFailListener;

import com.blankj.utilcode.util.LogUtils;

public final class PrivilinSdkLauncher implements AdHandler {
    public final boolean enabled = true;

    @Override
    public void start() {

    }

    @Override
    public void init3(@NotNull Context context, @NotNull GameParam gameParam) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(gameParam, "gameParam");

        Bundle bundle = new Bundle();
        bundle.putString(HmcpManager.accessKeyIdKey, gameParam.getAccessKeyId());
        bundle.putString(HmcpManager.channelIdKey, gameParam.getChannelId());

        // All three GameConfig flags are set to true on every call, before the SDK init call is
        // made.
        GameConfig.enabledC = enabled;
        GameConfig.enabledLower = enabled;
        GameConfig.enabledB = enabled;
        // Both outcomes are only logged. A failure code is not passed back to the caller of init3.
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
    }
    @Override
    public void hide() {
    }
    @Override
    public void destroy() {
    }
}
