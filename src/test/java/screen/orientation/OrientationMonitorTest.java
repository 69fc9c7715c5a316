package screen.orientation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Surface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import app.minerix.Minerix;

@RunWith(RobolectricTestRunner.class)
public class OrientationMonitorTest {
    private final List<String> sent = new ArrayList<>();
    private OrientationMonitor monitor;
    private Looper processorLooper;

    @Before
    public void start() {
        Minerix.cloudId = "cid-9";
        Minerix.accessKeyId = "bid-1";
        // Records what goes to the instance ws-server, which reports itself connected.
        WebSocketClient ws = (WebSocketClient) Proxy.newProxyInstance(WebSocketClient.class.getClassLoader(),
                new Class<?>[]{WebSocketClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isConnected2")) {
                        return args[0] == WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER;
                    }
                    if (method.getName().equals("sendMessage")) {
                        assertEquals(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER, args[0]);
                        sent.add((String) args[1]);
                    }
                    return null;
                });
        monitor = new OrientationMonitor(RuntimeEnvironment.getApplication(), ws);
        processorLooper = monitor.processor.thread.getLooper();
        MonitorConfig config = new MonitorConfig();
        config.setState(MonitorConfig.ENABLED);
        monitor.setConfig(config);
        monitor.registerIfSupported();
    }

    @After
    public void stop() {
        monitor.unregisterIfSupported();
        monitor.release();
        Minerix.cloudId = null;
        Minerix.accessKeyId = null;
        Minerix.pendingQueue.clear();
    }

    private void rotate(int rotation) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        settle(0);
    }

    private void settle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(processorLooper).idle();
    }

    @Test
    public void rotationIsSentAndResentEveryThreeSecondsUntilAReply() throws Exception {
        rotate(Surface.ROTATION_90);
        assertEquals(1, sent.size());
        JSONObject message = new JSONObject(sent.get(0));
        assertEquals("bid-1", message.getString("bid"));
        assertEquals("cid-9", message.getString("cid"));
        assertTrue(message.getString("mid").matches("A\\d+"));
        assertEquals("type_screen_orientation", message.getString("type"));
        assertEquals(0, message.getJSONObject("data").getInt("orientation"));
        assertEquals(Surface.ROTATION_90, message.getJSONObject("data").getInt("rotation"));

        settle(3);
        settle(3);
        assertEquals(3, sent.size());
        assertEquals(sent.get(0), sent.get(2));
        settle(3);
        settle(3);
        assertEquals(3, sent.size());

        rotate(Surface.ROTATION_180);
        assertEquals(4, sent.size());
        assertEquals(3, new JSONObject(sent.get(3)).getJSONObject("data").getInt("orientation"));
        monitor.dispatchPayload("{\"type\":\"type_screen_orientation\",\"code\":3}");
        settle(0);
        settle(3);
        assertEquals(4, sent.size());
    }
}
