package app.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.privilin.hmcp.widgets.HmcpHideEditText;
import com.privilin.hmcp.widgets.HmcpVideoView;

import java.nio.charset.StandardCharsets;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.config2.GameConfig;
import app.config2.HmcpInitTest;
import app.config2.HmcpManager;
import app.download2.DownloadManager;
import app.callback.TransferListener;
import app.callback.ViewListCallback;
import app.cloud.CloudFile;
import app.cloud.ResolutionInfo2;
import app.game.GameLauncher;
import app.util.InputMethodHelper;
import app.veltefen.RtcPlayer;
import cloudserver.Looping;
import cloudserver.SaasServer;
import cloudserver.WsServer;
import dart.DartStandIn;
import model.enums.DownloadMode;
import model.enums.Protocol;
import rtcserver.RtcStreamer;
import rtcserver.SignalV2Server;

/**
 * The GamePlayer calls of the HMCP view that the default launcher plays, on a WebRTC stream from
 * the local servers.
 */
@RunWith(RobolectricTestRunner.class)
public class HmcpGamePlayerTest {
    private SaasServer saas;
    private WsServer access;
    private SignalV2Server signal;
    private DartStandIn dart;

    @Before
    public void start() throws Exception {
        saas = new SaasServer();
        access = new WsServer();
        signal = new SignalV2Server().begin();
        HmcpManager.saasAuthUrl = saas.url();
        saas.answers.put(211, new JSONObject().put("cloudId", "c1").put("instructionSet", "arm")
                .put("serverAddressInfo", new JSONObject().put("serverId", access.url("/access"))).toString());
        saas.answers.put(221, new JSONObject().put("cid", "c1").put("addressInfo", new JSONObject().put("host", "WEBRTC")
                .put("streamName", signal.url()).put("webRtcInfo", new JSONObject().put("sessionId", "signal-v1")
                        .put("streamAddress", "stun:127.0.0.1:3478").put("token", "1234-room"))).toString());
        dart = DartStandIn.start();
    }

    @After
    public void stop() throws Exception {
        DartStandIn.stop();
        signal.stop();
        access.shutdown();
        saas.stop();
        HmcpInitTest.reset();
        GameConfig.enableDefault = false;
        InputMethodHelper.release();
    }

    private void call(String method, JSONObject arguments) throws Exception {
        dart.deliver(new JSONObject().put("channel", "com.bridato.lib_game.GameChannel")
                .put("message", new JSONObject().put("method", method).put("arguments", arguments == null ? "" : arguments.toString())).toString());
    }

    /** init_game and start_game with a non-"at" ad type: the HMCP view plays the 221 answer's address. */
    private HmcpVideoView startGame() throws Exception {
        ShadowLog.clear();
        call("init_game", new JSONObject().put("adType", "hmcp").put("accessKeyId", "key-1").put("channelId", "ch-1")
                .put("gameId", "g1").put("userId", "u1").put("userToken", "t1"));
        Looping.until(() -> !HmcpPlayTest.logged("priviLinSDK success").isEmpty());
        call("start_game", null);
        return ((PrivilinSdkLauncher) GameLauncher.gameImp).videoView;
    }

    @Test
    public void theCloudsImeCommandsShowAndHideTheKeyboard() throws Exception {
        // the cloud switch that opens the input trans channel once the stream is connected
        GameConfig.enableDefault = true;
        HmcpVideoView view = startGame();
        RtcStreamer streamer = HmcpPlayTest.await(() -> signal.streamer(0));
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        HmcpHideEditText field = view.imeController.editText;

        HmcpPlayTest.await(() -> streamer.send("PrivilinTransInput", "IME:StartIM:0:1:0") ? true : null);
        Looping.until(() -> field.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(field.isFocused());
        // what is typed goes back on the same channel, as text after the device's two-byte header
        field.onCreateInputConnection(new EditorInfo()).commitText("hi", 1);
        byte[] typed = HmcpPlayTest.await(() -> streamer.poll("PrivilinTransInput", 0));
        assertEquals("textIM:hi", new String(typed, 2, typed.length - 2, StandardCharsets.UTF_8));

        streamer.send("PrivilinTransInput", "stopIM");
        Looping.until(() -> field.getVisibility() == View.INVISIBLE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // the app hides it as well
        streamer.send("PrivilinTransInput", "IME:StartIM:0:1:0");
        Looping.until(() -> shadowOf(imm).isSoftInputVisible());
        view.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        call("exit_game", null);
    }

    // The data of the listener's statuses with this code, in order.
    private static List<JSONObject> statuses(int code) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String status : HmcpPlayTest.logged("hmcpPlayerStatusCallback:{\"status\":" + code + ",")) {
            list.add(new JSONObject(new JSONObject("{" + status).getString("data")));
        }
        return list;
    }

    @Test
    public void theStreamReportsTheResolutionItPlaysAt() throws Exception {
        HmcpVideoView view = startGame();
        ResolutionInfo2 hd = new ResolutionInfo2();
        hd.resolutionId = "r1";
        hd.peakBitRate = "3000";
        view.applyResolution(0, hd, 5);
        // the connection plays at the resolution asked for: the status the view parses, the keys
        assertEquals("{\"peakBitRate\":\"3000\"}", HmcpPlayTest.await(() -> statuses(14).isEmpty() ? null : statuses(14).get(0)).toString());
        assertEquals(RtcPlayer.STATE_PLAYING, view.getCurrentState());
        // the view finds the SDK's strings by name in the app's package
        assertEquals("peakBitRate", view.getResString("views2_key_peak_bit_rate"));
        call("exit_game", null);
    }

    @Test
    public void aScreenshotIsTheLastFrameShown() throws Exception {
        // the app picks the surface renderer (the texture one's bitmap needs a drawn surface)
        HmcpManager.getInstance().setVideoViewType2(HmcpManager.RENDER_SURFACE);
        HmcpVideoView view = startGame();
        RtcStreamer streamer = HmcpPlayTest.await(() -> signal.streamer(0));
        assertNull(view.getShortcut());
        // the surface renderer gives no bitmap itself: the frame drawn after the first one is kept
        Bitmap shot = HmcpPlayTest.await(() -> {
            streamer.sendFrame(1280, 720);
            return view.getShortcut();
        });
        assertEquals(1280, shot.getWidth());
        assertEquals(720, shot.getHeight());
        call("exit_game", null);
    }

    @Test
    public void exitQueueEndsTheCloudServiceRequest() throws Exception {
        // the service answers without a stream address: the player waits in the queue
        saas.answers.remove(221);
        startGame();
        Looping.until(() -> saas.requests(221).size() == 1);
        call("exit_queue", null);
        Looping.until(() -> saas.requests(202).size() == 1);
        assertEquals("c1", saas.requests(202).get(0).getString("cloudId"));
    }

    @Test
    public void downloadsAndTheirListGoToTheDownloadManagerOfThePlay() throws Exception {
        HmcpVideoView view = startGame();
        Looping.until(() -> view.getCid() != null);
        List<String> events = new CopyOnWriteArrayList<>();
        InvocationHandler record = (proxy, method, args) -> events.add(method.getName() + " " + Arrays.toString(args));
        CloudFile file = new CloudFile();
        file.name = "a.mp4";
        file.cloudFileAction = Protocol.HTTP;
        view.transferFiles(Collections.singletonList(file), DownloadMode.NORMAL, (TransferListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TransferListener.class}, record));
        // the play's cloud id and session pass the checks; no answer of the cloud gives the download address
        Looping.until(() -> events.contains("onViewError [null, 1002, download url is null]"));
        view.listFiles(null, (ViewListCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ViewListCallback.class}, record));
        Looping.until(() -> events.contains("onViewList [[]]"));
        ((DownloadManager) view.downloadController.delegate).handlerThread.quit();
        call("exit_game", null);
    }
}
