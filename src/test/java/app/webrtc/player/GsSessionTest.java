package app.webrtc.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zallenor.PeerConnection;

import app.callback.ControlSession;
import app.cloud.InputSettings;
import app.cloud.IntegerHolder;
import app.cloud.WebRtcInfo;
import app.config2.GameConfig;
import app.config2.HmcpInitTest;
import app.config2.HmcpManager;
import app.remoteinput.HmcpVideoViewFactory;
import app.util.SharedMappingHolder;
import app.veltefen.RtcPlayer;
import com.privilin.hmcp.widgets.AbsIjkVideoView;
import rtcserver.GsProxyServer;
import rtcserver.RtcStreamer;

@RunWith(RobolectricTestRunner.class)
public class GsSessionTest {
    private GsProxyServer gs;
    private AbsIjkVideoView view;
    private RtcVideoPlayer player;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        HmcpInitTest.reset();
        gs = new GsProxyServer();
        // the SDK's init sets up the request queue
        SharedMappingHolder.init(RuntimeEnvironment.getApplication());
        HmcpManager.getInstance().setStreamType("WEBRTC");
        GameConfig.enableDefault = true;
        view = (AbsIjkVideoView) new HmcpVideoViewFactory().createVideoView(RuntimeEnvironment.getApplication(), "WEBRTC");
        view.setHmcpPlayerListener((ControlSession) Proxy.newProxyInstance(ControlSession.class.getClassLoader(),
                new Class<?>[] {ControlSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMessage")) {
                        messages.add((String) args[0]);
                    }
                    return null;
                }));
        player = (RtcVideoPlayer) view.getStreamPlayer();
    }

    @After
    public void tearDown() {
        player.onDestroy();
        gs.shutdown();
        GameConfig.enableDefault = false;
        HmcpManager.getInstance().setStreamType(null);
    }

    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result in time");
    }

    @Test
    public void gsProxyExchangeConnectsTheSession() throws Exception {
        player.setTag(gs.url(1234));
        InputSettings settings = new InputSettings();
        settings.webRtcInfo = new WebRtcInfo();
        settings.webRtcInfo.sessionId = "signal-v1";
        settings.webRtcInfo.streamAddress = "stun:127.0.0.1:3478";
        settings.webRtcInfo.token = "1234-room";
        player.setConfig(settings);
        player.applyVideoInfo(new IntegerHolder());

        // the client asks for the streamer's offer, then answers it
        JSONObject ask = await(() -> gs.poll(0));
        assertEquals(1, ask.getInt("option"));
        assertEquals(1234, ask.getLong("cid"));
        assertEquals("AskOffer", ask.getJSONObject("client_sdp").getString("type"));
        RtcStreamer streamer = await(() -> gs.streamer(0));
        JSONObject answer = await(() -> gs.poll(0));
        assertEquals(2, answer.getInt("option"));
        assertEquals("Answer", answer.getJSONObject("client_sdp").getString("type"));
        assertEquals(PeerConnection.PeerConnectionState.CONNECTED, await(() -> streamer.pollState(0)));
        await(() -> view.getCurrentState() == RtcPlayer.STATE_PLAYING);
    }
}
