package app.platform;

import android.app.Activity;

import be.p_2;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import dd.m2_2;

import mg.l_2;
import mg.m_2;

/**
 * 保存处理微信请求的回调
 *
 */
public final class WechatRequestHandler {
    @l_2
    public static final WechatRequestHandler INSTANCE = new WechatRequestHandler();

    /**
     * A static field, so one handler is shared through INSTANCE and is null until set.
     */
    @m_2
    public static p_2<? super BaseReq, ? super Activity, m2_2> handler;

    @m_2
    public final p_2<BaseReq, Activity, m2_2> getHandler() {
        // An unchecked cast narrows the wildcard type for callers.
        return (p_2<BaseReq, Activity, m2_2>) handler;
    }

    public final void setHandler(@m_2 p_2<? super BaseReq, ? super Activity, m2_2> newHandler) {
        handler = newHandler;
    }
}
