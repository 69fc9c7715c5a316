package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.cloud2.WsMessageSenderHolder;
import app.minerix.Minerix;
import app.util.PreferenceStore;
import cloudserver.Looping;
import cloudserver.SaasServer;
import dart.DartStandIn;

@RunWith(RobolectricTestRunner.class)
public class HmcpInitTest {
    private SaasServer saas;
    private DartStandIn dart;

    @Before
    public void start() throws Exception {
        saas = new SaasServer();
        HmcpManager.saasAuthUrl = saas.url();
        dart = DartStandIn.start();
    }

    @After
    public void stop() {
        DartStandIn.stop();
        saas.stop();
        reset();
    }

    /** The SDK's static state, as a new process has it. */
    public static void reset() {
        Minerix.release();
        app.minerix.EventReporter.getInstance().stopResendTimer();
        WsMessageSenderHolder.release2();
        HmcpManager.instance = null;
        HmcpManager.initialized = false;
        HmcpManager.saasAuthUrl = HmcpManager.accessUrl = "";
        PreferenceStore.instance = null;
        Minerix.accessKeyId = Minerix.channel = Minerix.appSecret = Minerix.cloudId = null;
    }

    private void initGame(String accessKeyId) throws Exception {
        String arguments = new JSONObject().put("adType", "hmcp").put("accessKeyId", accessKeyId).put("channelId", "ch-1").toString();
        dart.deliver(new JSONObject().put("channel", "com.bridato.lib_game.GameChannel")
                .put("message", new JSONObject().put("method", "init_game").put("arguments", arguments)).toString());
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void initGameHasTheSaasServerAdmitTheKeys() throws Exception {
        saas.answers.put(102, "{\"cidId\":\"cid-7\"}");
        initGame("key-1");
        Looping.until(() -> logged("priviLinSDK success:master-6.15-169d23b8"));

        JSONObject params = saas.requests(102).get(0);
        assertEquals("key-1", params.getString("accessKeyId"));
        assertEquals("ch-1", params.getString("channelId"));
        assertTrue(HmcpManager.initialized);
        assertEquals("cid-7", HmcpManager.getInstance().getClientId());
    }

    @Test
    public void initGameFailsWithoutAKeyOrWithReportingDisabled() throws Exception {
        initGame("");
        assertTrue(logged("priviLinSDK fail: mAccessKeyId cannot be null!"));

        HmcpManager.getInstance().updateDataReportEnabled(RuntimeEnvironment.getApplication(), false);
        initGame("key-1");
        assertTrue(logged("priviLinSDK fail: " + RuntimeEnvironment.getApplication().getString(ResourceIds.Strings.initDisabled)));
        assertFalse(HmcpManager.initialized);
        assertTrue(saas.requests.isEmpty());
    }
}
