package game.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.media.atkit.AbsIjkVideoView;
import com.media.atkit.AtKit;
import com.media.atkit.AtSdkHarness;
import com.media.atkit.Constants;
import com.media.atkit.PriviLioManager;
import com.media.atkit.enums.StopGameStatus;
import com.media.atkit.rtc.widgets.RtcSurfaceViewRenderer;
import com.media.sdk.VideoFrame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AtGamePlayTest {
    private final AtSdkHarness at = new AtSdkHarness();

    @After
    public void reset() {
        AtSdkHarness.reset();
    }

    private static List<Integer> statuses() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (String status : AtSdkHarness.logged("privilioPlayerStatusCallback:")) {
            codes.add(new JSONObject(status).getInt("status"));
        }
        return codes;
    }

    @Test
    public void startGamePlaysWithTheGamesBundleAndTheSdksScenesReachThePlayerListener() throws Exception {
        at.initAt();
        at.startGame();

        JSONObject options = PriviLioManager.getInstance().reconnectData.getJSONObject("options");
        assertEquals("g1", options.getString("businessGameId"));
        assertEquals(99999, options.getInt("playingtime"));
        JSONObject user = options.getJSONObject("userInfo");
        assertEquals("u1", user.getString("userID"));
        assertEquals("t1", user.getString("userToken"));
        assertEquals(2, user.getInt("flag"));
        assertTrue(options.getString("protoData").contains("g1"));
        // queue done (13), connected (2), play token (104)
        AtSdkHarness.await(() -> AtSdkHarness.logged("privilioPlayerStatusCallback:").size() >= 3);
        assertEquals(List.of(13, 2, 104), statuses());

        // The media transport's first frame.
        AtKit.kitObject.onRemoteVideoFrame("1", 0, new VideoFrame(1920, 1080, 0));
        AtSdkHarness.await(() -> AtSdkHarness.logged("privilioPlayerStatusCallback:").size() == 4);
        assertEquals(102, (int) statuses().get(3));

        // A server error on game start stops the game.
        AtKit.onSceneChange("gameStart", "{\"code\":201102,\"msg\":\"no such game\"}");
        assertEquals(List.of("201102-no such game"), AtSdkHarness.logged("onPlayerError:"));
        AtSdkHarness.await(() -> !AtKit.isPlaying && AtKit.stopGameStatus == StopGameStatus.StopGameEnding);
    }

    @Test
    public void exitQueueLeavesTheQueueAndExitGameStopsAndDestroysTheView() throws Exception {
        at.initAt();
        PriviLioGameVideo game = at.startGame();
        AbsIjkVideoView player = (AbsIjkVideoView) game.videoView.findViewWithTag("BaseVideoView");

        at.call("exit_queue", null);
        AtSdkHarness.await(() -> statusesContain(2111122));
        assertTrue(Constants.startLeaveQueue);
        assertFalse(AtKit.isPlaying);

        at.call("exit_game", null);
        AtSdkHarness.await(() -> game.videoView.playerListener == null);
        assertEquals(StopGameStatus.StopGameEnding, AtKit.stopGameStatus);
        // The render view is taken out and the live push stopped.
        for (int i = 0; i < player.getChildCount(); i++) {
            assertFalse(player.getChildAt(i) instanceof RtcSurfaceViewRenderer);
        }
        assertTrue(at.sent.get(at.sent.size() - 1).contains("stopLive"));
    }

    private static boolean statusesContain(int code) {
        try {
            return statuses().contains(code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
