package app.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privilin.hmcp.widgets.HmcpVideoView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import android.app.Activity;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.zallenor.PeerConnection;

import app.callback.QueryCallback;
import app.cloud.ControlInfo2;
import app.cloud.ResolutionInfo2;
import app.config2.HmcpInitTest;
import app.config2.HmcpManager;
import app.game.GameLauncher;
import app.player.RtmpPlayerAdapter;
import app.webrtc.player.RtcVideoPlayer;
import cloudserver.Looping;
import cloudserver.SaasServer;
import cloudserver.WsServer;
import dart.DartStandIn;
import proto.ControllerInput;
import rtcserver.RtcStreamer;
import rtcserver.SignalV2Server;

@RunWith(RobolectricTestRunner.class)
public class HmcpPlayTest {
    private SaasServer saas;
    private WsServer access;
    private DartStandIn dart;

    @Before
    public void start() throws Exception {
        saas = new SaasServer();
        access = new WsServer();
        HmcpManager.saasAuthUrl = saas.url();
        saas.answers.put(102, "{\"cidId\":\"cid-7\"}");
        saas.answers.put(108, "{\"resolutionInfo\":[{\"resolutionId\":\"r1\",\"name\":\"HD\",\"resolution\":\"1280x720\"}]}");
        saas.answers.put(211, new JSONObject().put("cloudId", "c1").put("instructionSet", "arm")
                .put("serverAddressInfo", new JSONObject().put("serverId", access.url("/access"))).toString());
        dart = DartStandIn.start();
    }

    @After
    public void stop() {
        DartStandIn.stop();
        access.shutdown();
        saas.stop();
        HmcpInitTest.reset();
    }

    private void call(String method, JSONObject arguments) throws Exception {
        dart.deliver(new JSONObject().put("channel", "com.bridato.lib_game.GameChannel")
                .put("message", new JSONObject().put("method", method).put("arguments", arguments == null ? "" : arguments.toString())).toString());
    }

    /** init_game with a non-"at" ad type, then start_game: the HMCP view plays the answer's address. */
    private HmcpVideoView startGame(JSONObject address) throws Exception {
        saas.answers.put(221, new JSONObject().put("cid", "c1").put("addressInfo", address).toString());
        ShadowLog.clear();
        call("init_game", new JSONObject().put("adType", "hmcp").put("accessKeyId", "key-1").put("channelId", "ch-1")
                .put("gameId", "g1").put("userId", "u1").put("userToken", "t1"));
        Looping.until(() -> !logged("priviLinSDK success").isEmpty());
        call("start_game", null);
        return ((PrivilinSdkLauncher) GameLauncher.gameImp).videoView;
    }

    private static JSONObject webRtcAddress(SignalV2Server signal) throws Exception {
        return new JSONObject().put("host", "WEBRTC").put("streamName", signal.url()).put("webRtcInfo", new JSONObject()
                .put("sessionId", "signal-v1").put("streamAddress", "stun:127.0.0.1:3478").put("token", "1234-room"));
    }

    static List<String> logged(String prefix) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg.indexOf(prefix);
            if (at >= 0) {
                list.add(item.msg.substring(at + prefix.length()));
            }
        }
        return list;
    }

    // Runs the main looper until the value is there.
    static <T> T await(Callable<T> value) throws Exception {
        Object[] result = new Object[1];
        Looping.until(() -> {
            try {
                return (result[0] = value.call()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return (T) result[0];
    }

    @Test
    public void startGamePlaysTheAnswersProtocolAndExitGameReleasesIt() throws Exception {
        // RTMP: the stream's address is a local socket the player connects to.
        try (ServerSocket rtmp = new ServerSocket(0)) {
            HmcpVideoView view = startGame(new JSONObject().put("host", "RTMP")
                    .put("name", "rtmp://127.0.0.1:" + rtmp.getLocalPort() + "/live").put("url", "s1"));
            Looping.until(() -> logged("hmcpPlayerStatusCallback:{\"status\":102").size() > 0);
            assertTrue(view.getStreamPlayer() instanceof RtmpPlayerAdapter);
            JSONObject service = saas.requests(211).get(0);
            assertEquals("u1", service.getJSONObject("userInfo").getString("uId"));
            assertEquals("g1", saas.requests(108).get(0).getString("gameId"));
            // the game's meta infos reached the view, the access socket the answer named is open
            assertEquals("HD", view.getMetaInfos().get("r1"));
            assertTrue(access.handshakes.poll(5, TimeUnit.SECONDS).startsWith("/access"));
            // the first frame is an event command too
            assertTrue(logged("hmcpPlayerCommand:").get(0).startsWith("{\"event\":\"firstFrameArrival\"}"));
            Socket stream = rtmp.accept();

            call("exit_game", null);
            Looping.until(() -> saas.requests(202).size() == 1);
            assertEquals("c1", saas.requests(202).get(0).getString("cloudId"));
            stream.setSoTimeout(5000);
            assertEquals(-1, stream.getInputStream().read());
        }

        // WEBRTC: the same view kind takes the WebRTC player for the answer's protocol.
        SignalV2Server signal = new SignalV2Server().begin();
        try {
            HmcpVideoView view = startGame(webRtcAddress(signal));
            Looping.until(() -> view.getStreamPlayer() instanceof RtcVideoPlayer);
            assertEquals("WEBRTC", HmcpManager.getInstance().getStreamType());
            RtcStreamer streamer = await(() -> signal.streamer(0));
            assertEquals(PeerConnection.PeerConnectionState.CONNECTED, await(() -> streamer.pollState(0)));
            Looping.until(() -> logged("hmcpPlayerStatusCallback:{\"status\":2,").size() > 0);

            call("exit_game", null);
            assertEquals(PeerConnection.PeerConnectionState.DISCONNECTED, await(() -> streamer.pollState(0)));
        } finally {
            signal.stop();
        }
    }

    @Test
    public void gamePlayerCallsReachTheStreamAndTheCloud() throws Exception {
        saas.answers.put(211, new JSONObject().put("cloudId", "7").put("instructionSet", "x86")
                .put("serverAddressInfo", new JSONObject().put("serverId", access.url("/access"))).toString());
        saas.answers.put(236, "{\"controlInfos\":[{\"cid\":7,\"position\":1}]}");
        saas.answers.put(237, "{\"controlInfos\":[{\"cid\":8,\"position\":2}]}");
        SignalV2Server signal = new SignalV2Server().begin();
        try {
            HmcpVideoView view = startGame(webRtcAddress(signal));
            RtcStreamer streamer = await(() -> signal.streamer(0));
            Looping.until(() -> logged("hmcpPlayerStatusCallback:{\"status\":2,").size() > 0);
            await(() -> {
                streamer.sendFrame(1280, 720);
                return logged("hmcpPlayerStatusCallback:{\"status\":102").isEmpty() ? null : true;
            });

            // pause / resume and mute: the stream's sound
            view.onPause();
            assertEquals(0f, view.getCurrentSound(), 0f);
            view.onResume();
            assertEquals(1f, view.getCurrentSound(), 0f);
            view.setAudioMute(true);
            assertTrue(view.isMuted());
            assertEquals(0f, view.getCurrentSound(), 0f);
            view.onPause();
            view.onResume();
            assertEquals(0f, view.getCurrentSound(), 0f);
            view.setAudioMute(false);
            assertEquals(1f, view.getCurrentSound(), 0f);

            // a resolution switch asks the cloud service for it
            ResolutionInfo2 hd = new ResolutionInfo2();
            hd.resolutionId = "r2";
            assertTrue(view.applyResolution(0, hd, 5));
            Looping.until(() -> saas.requests(201).size() == 1);
            assertEquals("r2", saas.requests(201).get(0).getString("resolutionId"));

            // control permits of the X86 instance
            List<String> results = new CopyOnWriteArrayList<>();
            QueryCallback callback = (QueryCallback) Proxy.newProxyInstance(QueryCallback.class.getClassLoader(),
                    new Class<?>[] {QueryCallback.class}, (proxy, method, args) -> {
                        results.add(method.getName() + " " + args[0] + " " + args[1]);
                        return null;
                    });
            view.queryControlUsers(callback);
            ControlInfo2 permit = new ControlInfo2();
            permit.cid = 8;
            permit.position = 2;
            view.distributeControlPermit(Collections.singletonList(permit), callback);
            Looping.until(() -> results.size() == 2);
            assertTrue(results.contains("controlQuery true [ControlInfo{cid=7, position=1}]"));
            assertTrue(results.contains("onQueryResult true [ControlInfo{cid=8, position=2}]"));
            assertEquals(7, saas.requests(237).get(0).getLong("cid"));

            // a dropped access socket is connected again
            assertTrue(access.handshakes.poll(5, TimeUnit.SECONDS).startsWith("/access"));
            access.drop();
            String again = null;
            for (int i = 0; i < 300 && again == null; i++) {
                Looping.idle(10);
                again = access.handshakes.poll();
            }
            assertTrue(again.startsWith("/access"));

            call("exit_game", null);
        } finally {
            signal.stop();
        }
    }

    @Test
    public void touchAndMouseOnTheViewReachTheCloudAsInput() throws Exception {
        SignalV2Server signal = new SignalV2Server().begin();
        try {
            HmcpVideoView view = startGame(webRtcAddress(signal));
            RtcStreamer streamer = await(() -> signal.streamer(0));
            Looping.until(() -> logged("hmcpPlayerStatusCallback:{\"status\":2,").size() > 0);
            view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1280, 720);

            // a tap is a left click where the finger is
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 360, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 640, 360, 0));
            assertEquals("OP_MOUSE_MOV OP_STATE_DEFAULT 640,360", await(() -> input(streamer)));
            assertEquals("OP_MOUSE_BUTTON_LEFT OP_STATE_DOWN 640,360", await(() -> input(streamer)));
            assertEquals("OP_MOUSE_BUTTON_LEFT OP_STATE_UP 640,360", await(() -> input(streamer)));

            // a mouse moves the cloud's cursor
            MotionEvent hover = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_HOVER_MOVE, 320, 180, 0);
            hover.setSource(InputDevice.SOURCE_MOUSE);
            view.dispatchGenericMotionEvent(hover);
            assertEquals("OP_MOUSE_MOV OP_STATE_DEFAULT 320,180", await(() -> input(streamer)));
            call("exit_game", null);
        } finally {
            signal.stop();
        }
    }

    @Test
    public void theGamesViewIsOnTheActivitysScreenWhileItPlaysAndATapThereReachesTheCloud() throws Exception {
        SignalV2Server signal = new SignalV2Server().begin();
        try {
            HmcpVideoView view = startGame(webRtcAddress(signal));
            RtcStreamer streamer = await(() -> signal.streamer(0));
            Looping.until(() -> logged("hmcpPlayerStatusCallback:{\"status\":2,").size() > 0);
            Activity activity = ActivityUtils.getTopActivity();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertSame(view, content.getChildAt(content.getChildCount() - 1));

            long now = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            assertEquals("OP_MOUSE_MOV OP_STATE_DEFAULT 100,100", await(() -> input(streamer)));
            assertEquals("OP_MOUSE_BUTTON_LEFT OP_STATE_DOWN 100,100", await(() -> input(streamer)));
            assertEquals("OP_MOUSE_BUTTON_LEFT OP_STATE_UP 100,100", await(() -> input(streamer)));

            call("exit_game", null);
            assertNull(view.getParent());
        } finally {
            signal.stop();
        }
    }

    // The next input the cloud got on the data channel: the mapping's slot, state and point.
    private static String input(RtcStreamer streamer) throws Exception {
        byte[] packet = streamer.poll("data", 0);
        if (packet == null) {
            return null;
        }
        ControllerInput.ControllerMapping mapping = ControllerInput.InputList.parseFrom(Arrays.copyOfRange(packet, 14, packet.length)).getMapping(0);
        return mapping.getType() + " " + mapping.getState() + " " + mapping.getEndPoint().getX() + "," + mapping.getEndPoint().getY();
    }
}
