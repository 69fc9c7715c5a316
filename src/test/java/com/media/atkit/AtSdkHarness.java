package com.media.atkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.media.atkit.enums.StopGameStatus;
import com.media.sdk.MediaSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.game.GameLauncher;
import dart.DartStandIn;
import game.video.PriviLioGameVideo;

/**
 * The test side of the at SDK: starts the app, talks on the game channel as the Dart UI does,
 * records what reaches the SDK's send calls and resets the SDK's process-wide state.
 */
public final class AtSdkHarness {
    public static final String INIT_AT = "{\"adType\":\"at\",\"appId\":\"ch-1\",\"appSecret\":\"ak-1\","
            + "\"userId\":\"u1\",\"userToken\":\"t1\",\"gameId\":\"g1\",\"flag\":2}";
    public final DartStandIn dart;
    /** What reached the kit object's send calls: "key state code modifier", "mouse event value x y", "pad …", "json …". */
    public final List<String> sent = new CopyOnWriteArrayList<>();

    public AtSdkHarness() {
        ShadowLog.clear();
        dart = DartStandIn.start();
    }

    public void call(String method, String arguments) throws JSONException {
        JSONObject message = new JSONObject().put("method", method).putOpt("arguments", arguments);
        dart.deliver(new JSONObject().put("channel", "com.bridato.lib_game.GameChannel").put("message", message).toString());
    }

    /** init_game with ad type "at", then the kit object that init made records its send calls. */
    public void initAt() throws JSONException {
        call("init_game", INIT_AT);
        AtKit.AtKitObject recorder = new AtKit.AtKitObject() {
            @Override
            public int sendKeyboardData(int state, int value, int modifier, int timeStamps) {
                sent.add("key " + state + " " + value + " " + modifier);
                return super.sendKeyboardData(state, value, modifier, timeStamps);
            }

            @Override
            public int sendMouseData(int event, int value, int reserved, int x, int y, int timeStamp) {
                sent.add("mouse " + event + " " + value + " " + x + " " + y);
                return super.sendMouseData(event, value, reserved, x, y, timeStamp);
            }

            @Override
            public int sendGamePadData(int buttons, int leftTrigger, int rightTrigger, int thumbL, int thumbR, int device) {
                sent.add("pad " + buttons + " " + leftTrigger + " " + rightTrigger + " " + thumbL + " " + thumbR + " " + device);
                return super.sendGamePadData(buttons, leftTrigger, rightTrigger, thumbL, thumbR, device);
            }

            @Override
            public int sendJsonData(String json) {
                sent.add("json " + json);
                return super.sendJsonData(json);
            }
        };
        recorder.create(RuntimeEnvironment.getApplication());
        AtKit.kitObject = recorder;
        MediaSdk.setCallback(recorder);
    }

    /**
     * start_game, until the session plays, its play scene has started the live stream and the kit
     * object is handed to the view.
     */
    public PriviLioGameVideo startGame() throws JSONException {
        call("start_game", "{}");
        PriviLioGameVideo game = (PriviLioGameVideo) GameLauncher.gameImp;
        await(() -> AtKit.isPlaying && sent.stream().anyMatch(line -> line.contains("\"startLive\""))
                && ((AbsIjkVideoView) game.videoView.findViewWithTag("BaseVideoView")).m_sdk_obj != null);
        return game;
    }

    /** Messages logged since the app started that begin with prefix, without the prefix. */
    public static List<String> logged(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Runs the main looper until condition holds (the SDK's thread answers on its own time). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The SDK keeps its state in statics, which outlive a test in the sandbox. */
    public static void reset() {
        DartStandIn.stop();
        AtKit.free();
        AtKit.isPlaying = false;
        AtKit.stopGameStatus = StopGameStatus.StopGameDefault;
        AtKit.stopGameStatusListener = null;
        AtKit.actionLayerListener = null;
        AtKit.surfaceView = null;
        AtKit.modifierState = 0;
        PriviLioManager.instance = null;
        GameLauncher.gameImp = null;
        Constants.isPlayPartyVisitors = false;
        Constants.POWER_CHANGE_QUERY = false;
    }
}
