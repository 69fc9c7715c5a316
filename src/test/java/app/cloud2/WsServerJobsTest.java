package app.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.callback.StartStopCallback;
import app.cloud.ImeSwitchConfig;
import app.cloud.MiscWsMessage;
import cloudserver.Looping;
import cloudserver.WsServer;
import model.enums.ActionType;

/** Reliable sends and the cloud IME query on the instance's ws-server socket, answered by the local server. */
@RunWith(RobolectricTestRunner.class)
public class WsServerJobsTest {
    private final WsServer server = new WsServer();
    private final WebSocketManager manager = new WebSocketManager(RuntimeEnvironment.getApplication());
    private final List<String> results = new CopyOnWriteArrayList<>();
    private WsMessageSender sender;
    private GetCloudImeTransaction ime;

    @Before
    public void connect() {
        sender = new WsMessageSender(RuntimeEnvironment.getApplication(), manager);
        ime = new GetCloudImeTransaction(RuntimeEnvironment.getApplication());
        // The screen socket's texts go where the video view sends them: acks to the sender, IME answers to the query.
        manager.registerByteListener(server.url("/screen"), new WebSocketManager.InstanceHandler() {
            @Override
            public void onText(String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.has("imeType")) {
                        ime.parseResponse(text);
                    } else if (json.optInt("code") == 1000) {
                        sender.cancelRetry(true, json.getString("mid"));
                    }
                } catch (Exception e) {
                    results.add(e.toString());
                }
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
                results.add("open");
            }

            @Override
            public void onPong() {
            }

            @Override
            public void onDisconnected(int code, String reason, boolean reconnect) {
            }
        });
        Looping.until(() -> results.contains("open"));
        results.clear();
    }

    @After
    public void stop() {
        sender.release();
        manager.disconnect();
        server.shutdown();
    }

    @Test
    public void aReliableSendIsResentUntilItsAckArrives() throws Exception {
        server.acking = false;
        MiscWsMessage message = new MiscWsMessage();
        message.cid = "cid-1";
        message.mid = "m-1";
        message.data = "{\"type\":\"misc\"}";
        sender.sendWsMessage(message, ActionType.MISC_TYPE, new StartStopCallback() {
            @Override
            public void onStart() {
                results.add("acked");
            }

            @Override
            public void onStop(String reason) {
                results.add("failed " + reason);
            }
        });
        String sent = server.texts.poll(5, TimeUnit.SECONDS);
        assertEquals("m-1", new JSONObject(sent).getString("mid"));
        server.acking = true;
        assertEquals(sent, server.texts.poll(5, TimeUnit.SECONDS));
        Looping.until(() -> !results.isEmpty());
        assertEquals("[acked]", results.toString());
        assertEquals(null, server.texts.poll(2500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void clipboardAcksStillReachTheirCallbacksAfterAHundredSends() {
        server.acking = false;
        for (int i = 0; i <= 100; i++) {
            MiscWsMessage message = new MiscWsMessage();
            message.cid = "cid-1";
            message.mid = "c-" + i;
            message.data = "{\"type\":\"clipboard\"}";
            sender.sendWsMessage(message, ActionType.CLIPBOARD_TYPE, new StartStopCallback() {
                @Override
                public void onStart() {
                    results.add("acked " + message.mid);
                }

                @Override
                public void onStop(String reason) {
                    results.add("failed " + message.mid);
                }
            });
            sender.cancelCountDown(true, message.mid);
        }
        assertEquals(101, results.size());
        assertEquals("acked c-100", results.get(100));
    }

    @Test
    public void theCloudImeQueryGetsTheInstancesImeType() throws Exception {
        server.imeType = "local_ime";
        ime.start((code, status) -> results.add(code + " " + status), new ImeSwitchConfig(), manager);
        assertEquals("{\"type\":\"cloud_ime\",\"event\":\"default_ime\"}", server.texts.poll(5, TimeUnit.SECONDS));
        Looping.until(() -> !results.isEmpty());
        assertEquals("1 1", results.remove(0));

        server.imeType = "error";
        ime.start((code, status) -> results.add(code + " " + status), new ImeSwitchConfig(), manager);
        Looping.until(() -> !results.isEmpty());
        assertEquals("0 0", results.remove(0));
        assertTrue(!ime.isRunning());
    }

    @Test
    public void anAnswerAfterTheTimeoutIsNotDelivered() {
        ime.callback = (code, status) -> results.add(code + " " + status);
        ime.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ime.timeout));
        assertEquals("[0 0]", results.toString());
        ime.parseResponse("{\"imeType\":\"local_ime\"}");
        assertEquals("[0 0]", results.toString());
    }
}
