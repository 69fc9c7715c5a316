/*
 * Contract for a cloud play session: callers supply user identity, token, configuration and
 * extras, attach player and stream listeners, then start and stop it. restoreState reads its input
 * from an Android Bundle, and getSessionId reports the current session.
 */
package app.cloud2;

import android.os.Bundle;

import app.callback.PlayerEventListener;
import app.callback.SuccessFailListener;
import app.cloud.IntentExtras;
import app.cloud.UserInfo3;

public interface CloudSessionController {
    boolean isRunning();

    void setUserInfo(UserInfo3 userInfo);

    void setToken(String token);

    //设置配置信息
    void setConfigInfo(String configInfo);

    /**
     * The player listener is registered under the given session id.
     */
    void setListener(String sessionId, PlayerEventListener listener);

    void setParameter(String param, int value);

    void setExtraData(IntentExtras extras);

    void start();

    void setFlagState(int flag, boolean isState);

    void setMuted(boolean playMuted);

    void restoreState(Bundle bundle);

    void setResolution(int resolution, int screenOrientation);

    void setStreamListener(SuccessFailListener stateListener);

    void stop();

    String getSessionId();
}
