package app.webrtc.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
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
import org.webrtc.privilin.HmTransDevice;
import org.zallenor.PeerConnection;

import app.callback.ControlSession;
import app.callback.PlayerErrorListener;
import app.cloud.InputSettings;
import app.cloud.IntegerHolder;
import app.cloud.WebRtcInfo;
import app.cloud2.InputTransDevice;
import app.config2.GameConfig;
import app.config2.HmcpInitTest;
import app.config2.HmcpManager;
import app.remoteinput.HmcpVideoViewFactory;
import app.veltefen.RtcPlayer;
import com.privilin.hmcp.widgets.AbsIjkVideoView;
import rtcserver.RtcStreamer;
import rtcserver.SignalV2Server;

@RunWith(RobolectricTestRunner.class)
public class RtcVideoPlayerTest {
    private SignalV2Server server;
    private AbsIjkVideoView view;
    private RtcVideoPlayer player;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<String> playerEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        HmcpInitTest.reset();
        server = new SignalV2Server().begin();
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
        player.setListener(new PlayerErrorListener() {
            @Override
            public void onError(int errorCode, int extraCode) {
                playerEvents.add("error " + errorCode);
            }

            @Override
            public void onFirstFrameArrival() {
                playerEvents.add("first frame");
            }

            @Override
            public void onPlayerRelease() {
            }

            @Override
            public void onPlayerStop() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.onDestroy();
        server.shutdown();
        GameConfig.enableDefault = false;
        HmcpManager.getInstance().setStreamType(null);
        InputTransDevice.getInstance().transDevice = null;
        InputTransDevice.getInstance().enabled = false;
    }

    private void play(String signalV2Url) {
        InputSettings settings = new InputSettings();
        settings.webRtcInfo = new WebRtcInfo();
        settings.webRtcInfo.sessionId = "signal-v1";
        settings.webRtcInfo.streamAddress = "stun:127.0.0.1:3478";
        settings.webRtcInfo.token = "1234-room";
        settings.streamName = signalV2Url;
        player.setConfig(settings);
        player.applyVideoInfo(new IntegerHolder());
    }

    // Runs the main looper (the app's UI work) until the value is there.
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

    private boolean hasStatus(int status) throws Exception {
        for (String message : messages) {
            if (new JSONObject(message).getInt("status") == status) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sessionOverLocalSignalServer() throws Exception {
        play(server.url());

        JSONObject join = await(() -> server.poll(0));
        assertEquals("join", join.getString("type"));
        assertEquals("1234", join.getString("cid"));
        RtcStreamer streamer = await(() -> server.streamer(0));
        JSONObject answer = await(() -> server.poll(0));
        assertEquals("answer", answer.getString("type"));
        assertTrue(answer.getString("sdp").contains("m=video"));
        assertEquals(PeerConnection.PeerConnectionState.CONNECTED, await(() -> streamer.pollState(0)));

        // connected: the player plays (status 2)
        await(() -> view.getCurrentState() == RtcPlayer.STATE_PLAYING && hasStatus(2));

        // the stream's frames reach the renderer: first-frame callbacks (status 102)
        await(() -> {
            streamer.sendFrame(1280, 720);
            return hasStatus(102);
        });
        assertTrue(playerEvents.contains("first frame"));

        // input over the trans device: a 2-byte header (raw input, text) before the text
        await(() -> InputTransDevice.getInstance().sendMessage(null, "key:1"));
        byte[] received = await(() -> streamer.poll(HmTransDevice.DeviceName.PRIVILIN_TRANS_INPUT, 0));
        assertEquals(1, received[0]);
        assertEquals(0, received[1]);
        assertEquals("key:1", new String(received, 2, received.length - 2, StandardCharsets.UTF_8));

        // and raw data over the session's data channel
        assertTrue(view.sendData(new byte[] {7, 8}));
        assertArrayEquals(new byte[] {7, 8}, await(() -> streamer.poll("data", 0)));

        player.onDestroy();
        assertEquals(PeerConnection.PeerConnectionState.DISCONNECTED, await(() -> streamer.pollState(0)));
    }

    @Test
    public void connectTimeoutReconnectsThenReportsTheError() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        play("ws://127.0.0.1:" + closedPort + "/signal?room=0");
        RtcPlayer rtcPlayer = player.getRtcPlayerInstance();
        for (int i = 1; i <= GameConfig.maxReconnectCount; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConfig.connectTimeout));
            assertEquals(i, rtcPlayer.reconnectCount);
            assertTrue(rtcPlayer.connectTimeoutTimer != null);
            // each reconnect is announced (status 8)
            assertEquals(i, messages.size());
            assertEquals(8, new JSONObject(messages.get(i - 1)).getInt("status"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConfig.connectTimeout));
        assertEquals(GameConfig.maxReconnectCount + 2, messages.size());
        JSONObject status = new JSONObject(messages.get(messages.size() - 1));
        assertEquals(23, status.getInt("status"));
        assertTrue(new JSONObject(status.getString("data")).getString("errorCode").startsWith("100666010"));
        assertEquals(null, rtcPlayer.connectTimeoutTimer);
    }
}
