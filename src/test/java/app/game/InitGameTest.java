package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.media.atkit.AtKit;
import com.media.atkit.AtSdkHarness;
import com.media.atkit.PriviLioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.minerix.Minerix;
import app.privilin.PrivilinSdkLauncher;
import game.video.PriviLioGameVideo;

@RunWith(RobolectricTestRunner.class)
public class InitGameTest {
    @After
    public void reset() {
        AtSdkHarness.reset();
    }

    @Test
    public void initGameWithAdTypeAtInitialisesPriviLioManagerAndAtKit() throws Exception {
        new AtSdkHarness().call("init_game", AtSdkHarness.INIT_AT);

        assertTrue(GameLauncher.gameImp instanceof PriviLioGameVideo);
        PriviLioManager manager = PriviLioManager.getInstance();
        assertTrue(manager.hasInit());
        // init3 hands appId and appSecret to the SDK as its channel id and access key id.
        assertEquals("ch-1", manager.getChannelId());
        assertEquals("ak-1", manager.getAccessKeyId());
        assertSame(manager, AtKit.callback);
        assertTrue(AtKit.kitObject != null);
    }

    @Test
    public void initGameWithAnotherAdTypeReachesPrivilinSdkLauncher() throws Exception {
        new AtSdkHarness().call("init_game", "{\"adType\":\"hm\",\"accessKeyId\":\"key-2\",\"channelId\":\"chan-2\"}");

        assertTrue(GameLauncher.gameImp instanceof PrivilinSdkLauncher);
        // HmcpManager took the access key and channel from the bundle PrivilinSdkLauncher made.
        assertEquals("key-2", Minerix.accessKeyId);
        assertEquals("chan-2", Minerix.channel);
        assertTrue(!PriviLioManager.getInstance().hasInit());
    }
}
