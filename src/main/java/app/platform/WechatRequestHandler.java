/*
 * Process-wide holder for one optional callback that takes a WeChat BaseReq and an Activity;
 * setHandler replaces any earlier callback, and null clears it.
 */
package app.platform;

import android.app.Activity;

import kotlin.jvm.functions.Function2;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 保存处理微信请求的回调
 *
 */
public final class WechatRequestHandler {
    @NotNull
    public static final WechatRequestHandler INSTANCE = new WechatRequestHandler();

    /**
     * Static, so INSTANCE's accessors and direct field access share one value; the getter's cast
     * only narrows the wildcard types.
     */
    @Nullable
    public static Function2<? super BaseReq, ? super Activity, Unit> handler;

    @Nullable
    public final Function2<BaseReq, Activity, Unit> getHandler() {
        return (Function2<BaseReq, Activity, Unit>) handler;
    }

    public final void setHandler(@Nullable Function2<? super BaseReq, ? super Activity, Unit> newHandler) {
        handler = newHandler;
    }
}
