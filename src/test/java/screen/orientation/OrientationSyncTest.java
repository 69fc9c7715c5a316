package screen.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Surface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import app.cloud2.WebSocketManager;
import app.config2.GameConfig;
import app.minerix.Minerix;
import cloudserver.Looping;
import cloudserver.WsServer;

/** A rotation of the device is sent as an orientation order on the instance's ws-server socket, and the instance's answer ends it. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSyncTest {
    private final WsServer server = new WsServer();
    private final WebSocketManager manager = new WebSocketManager(RuntimeEnvironment.getApplication());
    private final OrientationMonitor monitor = new OrientationMonitor(RuntimeEnvironment.getApplication(), manager);

    @After
    public void stop() {
        monitor.processor.release();
        manager.disconnect();
        server.shutdown();
        Minerix.cloudId = Minerix.accessKeyId = null;
        GameConfig.debugLogEnabled = false;
    }

    @Test
    public void aRotationIsSentAndTheInstancesAnswerIsTaken() throws Exception {
        GameConfig.debugLogEnabled = true;
        Minerix.cloudId = "cid-1";
        Minerix.accessKeyId = "key-1";
        manager.registerByteListener(server.url("/screen"), new WebSocketManager.InstanceHandler() {
            @Override
            public void onText(String text) {
                monitor.dispatchPayload(text);
            }

            @Override
            public void onClockDiff(long diffTime) {
            }

            @Override
            public void onClockDelay(long diffTime, int delay) {
            }

            @Override
            public void onMessage(byte[] data, boolean isBinary) {
            }

            @Override
            public void onConnected(boolean reconnected) {
            }

            @Override
            public void onPong() {
            }

            @Override
            public void onDisconnected(int code, String reason, boolean reconnect) {
            }
        });
        Looping.until(() -> manager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER));

        monitor.onOrientationChanged(Surface.ROTATION_90);
        JSONObject order = new JSONObject(server.texts.poll(5, TimeUnit.SECONDS));
        assertEquals("type_screen_orientation", order.getString("type"));
        assertEquals("cid-1", order.getString("cid"));
        assertEquals(0, order.getJSONObject("data").getInt("orientation"));
        assertEquals(Surface.ROTATION_90, order.getJSONObject("data").getInt("rotation"));
        Looping.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("screen orientation change success")));
        assertTrue(server.texts.isEmpty());
    }
}
