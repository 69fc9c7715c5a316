package app.cloud2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.callback.ListFailListener;
import app.callback.RawListFailListener;
import app.callback.SuccessFailListener;
import app.cloud.ListResult;
import app.cloud.ResolutionInfo2;
import app.cloud.UserInfo3;
import app.config2.GameConfig;
import app.config2.HmcpInitTest;
import app.config2.HmcpManager;
import app.minerix.Minerix;
import app.util.PreferenceStore;
import cloudserver.Looping;
import cloudserver.SaasServer;

/** The SDK facade's requests, made by CloudGameSession and posted by SaasRequestManager, against the local SaaS servers. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameSessionTest {
    private static final String RESOLUTIONS = "{\"resolutionInfo\":[{\"resolutionId\":\"r1\",\"name\":\"HD\",\"resolution\":\"1280x720\"},"
            + "{\"resolutionId\":\"r2\",\"name\":\"FHD\",\"resolution\":\"1920x1080\"}]}";
    private final SaasServer saas = new SaasServer();
    private final SaasServer backup = new SaasServer();
    private final HmcpManager manager = HmcpManager.getInstance();
    private final List<Object> results = new ArrayList<>();

    public CloudGameSessionTest() throws Exception {
    }

    @Before
    public void init() {
        HmcpInitTest.reset();
        Bundle bundle = new Bundle();
        bundle.putString(HmcpManager.accessKeyIdKey, "key-1");
        bundle.putString(HmcpManager.channelIdKey, "ch-1");
        bundle.putString(HmcpManager.saasAuthUrlKey, saas.url());
        bundle.putString(HmcpManager.accessUrlKey, backup.url());
        manager.initSdkWithBundle(bundle, RuntimeEnvironment.getApplication(), new SuccessFailListener() {
            @Override
            public void success() {
                results.add("init");
            }

            @Override
            public void fail(String message) {
                results.add(message);
            }
        });
        Looping.until(() -> !results.isEmpty());
        assertEquals("init", results.remove(0));
    }

    @After
    public void stop() {
        saas.stop();
        backup.stop();
        GameConfig.saasRetryIntervals = "";
        HmcpInitTest.reset();
    }

    private final RawListFailListener resolutions = new RawListFailListener() {
        @Override
        public void onRawList(List list) {
            results.add(((ResolutionInfo2) list.get(1)).resolution);
        }

        @Override
        public void fail(String message) {
            results.add(message);
        }
    };

    @Test
    public void streamResolutionsAndArchiveQueryRoundTrip() throws Exception {
        saas.answers.put(CloudGameSession.ACTION_START_STREAM, RESOLUTIONS);
        saas.answers.put(CloudGameSession.ACTION_RESOLUTION_INFO, RESOLUTIONS);
        saas.answers.put(CloudGameSession.ACTION_QUERY_GAME_ARCHIVE, "{\"items\":[{\"name\":\"slot\",\"type\":\"save\",\"value\":\"3\"}]}");

        manager.startStreamDefault(-16711936, "game-1", "user-1", "r2", (isContinue, width, height) -> results.add(isContinue + " " + width + "x" + height));
        Looping.until(() -> !results.isEmpty());
        assertEquals("true 1920x1080", results.remove(0));
        JSONObject stream = saas.requests(CloudGameSession.ACTION_START_STREAM).get(0);
        assertEquals("game-1", stream.getString("gameId"));
        assertEquals("r2", stream.getString("resolutionId"));
        assertEquals("HD", manager.getStreamNames(-16711936).get("r1"));

        manager.getResolutionInfos("game-1", "user-1", resolutions);
        Looping.until(() -> !results.isEmpty());
        assertEquals("1920x1080", results.remove(0));

        UserInfo3 user = new UserInfo3();
        user.userId = "user-1";
        manager.queryGameArchiveDefault(user, new ListFailListener() {
            @Override
            public void onList(List<ListResult.Item> items) {
                results.add(items.get(0).name + "=" + items.get(0).value);
            }

            @Override
            public void fail(String message) {
                results.add(message);
            }
        });
        Looping.until(() -> !results.isEmpty());
        assertEquals("slot=3", results.remove(0));
        assertEquals("user-1", saas.requests(CloudGameSession.ACTION_QUERY_GAME_ARCHIVE).get(0).getJSONObject("userInfo").getString("uId"));
    }

    @Test
    public void aFailingServerHandsTheRequestToTheSecondUrl() throws Exception {
        GameConfig.saasRetryIntervals = "0";
        saas.status = 500;
        backup.answers.put(CloudGameSession.ACTION_RESOLUTION_INFO, RESOLUTIONS);
        manager.getResolutionInfos("game-1", "user-1", resolutions);
        Looping.until(() -> !results.isEmpty());
        assertEquals("1920x1080", results.remove(0));
        assertEquals(3, saas.requests(CloudGameSession.ACTION_RESOLUTION_INFO).size());
        assertEquals(1, backup.requests(CloudGameSession.ACTION_RESOLUTION_INFO).size());
    }
}
