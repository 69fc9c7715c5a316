package com.media.atkit.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.media.atkit.AtKit;
import com.media.atkit.AtSdkHarness;
import com.media.atkit.Constants;
import com.media.atkit.PriviLioManager;
import com.media.atkit.beans.ChannelInfo;
import com.media.atkit.beans.ControlInfo;
import com.media.atkit.listeners.OnContronListener;
import com.media.atkit.listeners.OnGameIsAliveListener;
import com.media.atkit.listeners.OnSaveGameCallBackListener;
import com.media.atkit.listeners.PriviLioPlayerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseVideoViewCallsTest {
    private final AtSdkHarness at = new AtSdkHarness();
    /** What the listeners heard, one line per call. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @After
    public void reset() {
        AtSdkHarness.reset();
    }

    private final PriviLioPlayerListener player = new PriviLioPlayerListener() {
        @Override
        public void privilioPlayerStatusCallback(String status) {
            heard.add("status " + status);
        }

        @Override
        public void onPlayerError(int code, String message) {
            heard.add("error " + code);
        }
    };

    private final OnContronListener control = new OnContronListener() {
        @Override
        public void controlDistribute(boolean success, List<ControlInfo> infos) {
            heard.add("distribute " + success + " " + infos);
        }

        @Override
        public void controlQuery(boolean success, List<ControlInfo> infos, String msg) {
            heard.add("query " + success + " " + infos);
        }

        @Override
        public void pinCodeResult(boolean success, String playToken, String pinCode, String msg) {
            heard.add("pin " + success + " " + playToken + " " + pinCode);
        }
    };

    private boolean heard(String prefix) {
        return heard.stream().anyMatch(line -> line.startsWith(prefix));
    }

    @Test
    public void visitorJoinAndControlSharingGoThroughTheSdkAndAnswerTheirListeners() throws Exception {
        at.initAt();
        PriviLioVideoView view = new PriviLioVideoView(RuntimeEnvironment.getApplication());
        view.setHmcpPlayerListener(player);

        // A visitor needs the host's play token and a pin code.
        view.contronPlay("", "123456");
        view.contronPlay("host-token", "");
        assertEquals(List.of("error 2111125", "error 2111126"), heard);
        view.contronPlay("host-token", "123456");
        AtSdkHarness.await(() -> AtKit.isPlaying && Constants.isPlayPartyVisitors);
        JSONObject options = PriviLioManager.getInstance().reconnectData.getJSONObject("options");
        assertEquals("host-token", options.getString("playToken"));
        assertEquals("123456", options.getString("pinCode"));
        // One session at a time.
        view.play(new Bundle());
        assertTrue(heard.contains("status {\"status\":2111127,\"data\":\"\"}"));

        ControlInfo guest = new ControlInfo();
        guest.playerToken = "guest-token";
        guest.deviceID = "device-2";
        guest.position = 1;
        view.distributeControlPermit(List.of(guest), control);
        AtSdkHarness.await(() -> heard("distribute"));
        assertTrue(heard("distribute true [ControlInfo{playerToken='guest-token'"));
        // Scenes repeated within 120 ms are dropped, so the query waits that long.
        at.dart.idle(150);
        view.queryControlUsers(control);
        AtSdkHarness.await(() -> heard("query"));
        assertTrue(heard("query true [ControlInfo{playerToken='guest-token', deviceID='device-2', position=1}]"));
        view.getPinCode(control);
        AtSdkHarness.await(() -> heard("pin"));
        assertTrue(heard("pin true " + AtKit.getPlayToken() + " "));
    }

    @Test
    public void queueArchiveRunningGameSettingsAndLivePushCallTheSdk() throws Exception {
        at.initAt();
        PriviLioVideoView view = at.startGame().videoView;
        String token = PriviLioManager.getInstance().getPlayToken();
        // The play scene started a live push under the play token.
        AtSdkHarness.await(() -> at.sent.stream().anyMatch(line -> line.contains("\"type\":\"startLive\"")
                && line.contains("push.live.example\\/live\\/" + token)));

        // Queue flags outside 1..49 are refused without asking the SDK.
        assertEquals(-1, view.jumpQueue(0));
        assertEquals(-1, view.jumpQueue(50));
        assertEquals(0, view.jumpQueue(3));
        assertEquals(0, view.whetherSaveArchive(true, "pkg"));
        assertEquals(0, view.switchGameArchive("pkg", "archive-url", true, 1));

        view.setVideoFps(45);
        view.setVideoFps(60);
        view.setVideoStreamDimensions(2);
        view.setVideoStreamDimensions(9);
        view.setAudioMute(true);
        view.onResume();
        List<String> settings = AtSdkHarness.logged("set");
        assertTrue(settings.contains("VideoFps: 60. result: 0. whiteMatched: false"));
        assertFalse(settings.stream().anyMatch(line -> line.startsWith("VideoFps: 45")));
        assertTrue(settings.contains("VideoStreamDimensions: 2. result: 0"));
        assertTrue(settings.contains("VideoStreamDimensions无效. videoStreamId: 9"));
        assertEquals(List.of(" = 0"), AtSdkHarness.logged("turnOffSound ret"));
        assertTrue(AtSdkHarness.logged("turnOnSound").isEmpty());

        // The running game of a user is found, released, and then gone.
        ChannelInfo[] found = new ChannelInfo[2];
        PriviLioManager.getInstance().checkPlayingGame("u1", alive(found, 0));
        AtSdkHarness.await(() -> heard("alive"));
        assertEquals(token, found[0].playToken);
        at.dart.idle(150);   // the same answer within 120 ms would be dropped as a repeat
        PriviLioManager.getInstance().setReleaseByUserId("u1", new OnSaveGameCallBackListener() {
            @Override
            public void success(boolean result) {
                heard.add("released " + result);
            }

            @Override
            public void fail(int code, String errorMessage) {
                heard.add("release failed " + code);
            }
        });
        AtSdkHarness.await(() -> heard("released false") && !AtKit.isPlaying);
        PriviLioManager.getInstance().checkPlayingGame("u1", alive(found, 1));
        AtSdkHarness.await(() -> heard.stream().filter(line -> line.equals("alive")).count() == 2);
        assertNull(found[1]);
    }

    private OnGameIsAliveListener alive(ChannelInfo[] found, int index) {
        return new OnGameIsAliveListener() {
            @Override
            public void success(ChannelInfo channelInfo) {
                found[index] = channelInfo;
                heard.add("alive");
            }

            @Override
            public void fail(String errorMessage) {
                heard.add("not alive " + errorMessage);
            }
        };
    }
}
