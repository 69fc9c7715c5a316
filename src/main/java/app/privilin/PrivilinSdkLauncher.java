package app.privilin;

import android.content.Context;
import android.os.Bundle;

import ce.l0_2;

import app.game.GameParam;

import app.ads.AdHandler;

import mg.l_2;

import mg.m_2;

import app.config2.GameConfig;

import app.config2.e_2;

import app.callback.SuccessFailListener;

import com.blankj.utilcode.util.f_2;

public final class PrivilinSdkLauncher implements AdHandler {
    public final boolean enabled = true;

    @Override
    public void start() {

    }

    @Override
    public void init3(@l_2 Context context, @l_2 GameParam gameParam) {
        l0_2.p(context, "context");
        l0_2.p(gameParam, "gameParam");

        Bundle bundle = new Bundle();
        bundle.putString(e_2.J, gameParam.s());
        bundle.putString(e_2.L, gameParam.v());

        // All three GameConfig flags are set to true on every call, before the SDK init call is
        // made.
        GameConfig.enabledC = enabled;
        GameConfig.enabledLower = enabled;
        GameConfig.enabledB = enabled;
        // Both outcomes are only logged. A failure code is not passed back to the caller of init3.
        e_2.I().g0(bundle, context, new SuccessFailListener() {
            @Override
            public void fail(@m_2 String code) {
                f_2.o("priviLinSDK fail: " + code);
            }

            @Override
            public void success() {
                f_2.l("priviLinSDK success:" + e_2.I().S());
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
