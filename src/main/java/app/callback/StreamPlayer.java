/*
 * Contract for a stream player bound by init to an Android Context, an AbsIjkVideoView and a
 * WsMessageSenderHolder. It gathers URL, header and option setup, playback control such as pause,
 * resume, seekTo and two stopPlay overloads, byte sending over a PrivilinDataChannel listener or
 * as a boolean call, listener registration, and view lifecycle hooks. StreamPlayerExt extends it,
 * and StreamControl's static helpers take it as their first argument.
 */
package app.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.privilin.PrivilinDataChannel;

import app.cloud.AcceptInfo;
import app.cloud.IntWrapper;
import app.cloud.IntegerHolder;
import app.cloud.InputSettings;
import app.cloud.MediaStats;
import app.cloud.ResolutionInfo2;
import app.cloud.ResultWithRecord;
import app.cloud.SwitchStreamTypeData;
import app.cloud2.WsMessageSenderHolder;
import model.enums.SupportState;

import tv.privilin.ijk.media.player.IMediaPlayer;

public interface StreamPlayer {

    String getStreamProtocol();

    void reset();

    void cancelPending();

    /**
     * Binds the player to the caller's Context, the AbsIjkVideoView it plays into, and the
     * WsMessageSenderHolder.
     */
    void init(Context context, AbsIjkVideoView videoView, WsMessageSenderHolder wsMessageSender);

    void setUrl(String url);

    void setOptions(HashMap<String, String> options);

    String getStreamUrl();

    String getStreamingDomain();

    void prepareStart();

    int getStreamType();

    void mute();

    void unlock();

    boolean setAutoPlay(boolean isAuto);

    void setRender();

    void setHeaders(Map<String, List<ResolutionInfo2>> headers);

    String getSessionId();

    void seekTo(int sec);

    void setLooping(boolean isDeadSurface);

    int getState();


    void setConfig(InputSettings streamType);

    void stopPlay();

    /**
     * Builds a SwitchStreamTypeData from a target stream type and the InputSettings of the prior
     * task; TaskListener receives the same type.
     */
    SwitchStreamTypeData createTask(int streamType, InputSettings preTaskConfig);

    void pause();

    void begin();

    void releaseNotStop();

    void setSpeed(int speed);

    void flush();

    /**
     * Overload of the no-argument stopPlay that adds force and silent flags.
     */
    void stopPlay(boolean force, boolean silent);

    void resume();

    /**
     * Returns an int, unlike the boolean sendData2. StreamControl.sendBytesWithListener takes the
     * same data and listener.
     */
    int writeData(byte[] data, PrivilinDataChannel.Listener listener);

    void restoreState(Bundle savedInstanceState);

    boolean isPlaying();

    void setVideoInfo(IntegerHolder info);

    void applyVideoInfo(IntegerHolder info);

    boolean getVideoLatency();

    void stop();

    void reconnect();

    void setTag(String id);

    void close();

    SupportState transform(SupportState supportState);

    void reportEvent(String eventId, int type, String videoFormat, String variant);

    /**
     * Registers a StringListener; the two setters after it take a JsonListener and an
     * OperationDelayListener, which receives a long delay.
     */
    void setHmFrameCallback(StringListener listener);

    void setHmStreamerIPCallback(JsonListener listener);

    void setOperationDelayCallback(OperationDelayListener operationDelayCallback);


    void setSecret(String secret);

    /**
     * Takes an IntWrapper and reports the outcome through an AuthResultListener's success flag and
     * message.
     */
    void attach(IntWrapper wrapper, AuthResultListener listener);

    void dispose();

    boolean canHandle(ResultWithRecord result);

    boolean isReady();

    /**
     * Registers the PlayerErrorListener that receives error code pairs, the first frame, release
     * and stop.
     */
    void setListener(PlayerErrorListener callback);

    boolean accept(AcceptInfo acceptInfo);

    void release();

    Bitmap getShortcut();

    MediaStats getClockDiffVideoLatencyInfo();

    IMediaPlayer buildReport(boolean isNewInterface);

    /**
     * Chooses one ResolutionInfo2 from the given list using the IPv4 and IPv6 strings passed in.
     */
    ResolutionInfo2 findRoute(List<ResolutionInfo2> cachedQueues, String configIPv4, String configIPv6);

    RenderView getRenderView();

    boolean checkConfig(InputSettings options);

    boolean hasSurface();

    boolean sendData2(byte[] bytes);

    void pauseRender();

    boolean isBuffering();

    /**
     * Lifecycle hooks named after Android's View and Activity callbacks; onFirstFrameArrival
     * matches PlayerErrorListener's method.
     */
    void onAttachedToWindow();

    void onDestroy();

    void onDetachedFromWindow();

    void onFirstFrameArrival();

}
