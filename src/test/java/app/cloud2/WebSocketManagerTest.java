package app.cloud2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.callback.ActionListener;
import app.cloud2.WebSocketManager.ConnectionType;
import app.config2.GameConfig;
import cloudserver.Looping;
import cloudserver.WsServer;

/** Each socket of the manager, opened and used the way its callers do, against the local websocket server. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    private final WsServer server = new WsServer();
    private final WebSocketManager manager = new WebSocketManager(RuntimeEnvironment.getApplication());
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        manager.disconnect();
        server.shutdown();
        GameConfig.infoLogEnabled = false;
    }

    /** Records what one socket's handler hears, prefixed with the socket's name. */
    class Recorder implements WebSocketManager.InstanceHandler, WebSocketManager.ConnectionHandler, WebSocketManager.DataHandler {
        final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onText(String text) {
            events.add(name + " text " + text);
        }

        @Override
        public void onMessage(byte[] data, boolean isBinary) {
            events.add(name + " bytes " + new String(data));
        }

        @Override
        public void onConnected(boolean reconnected) {
            events.add(name + " open");
        }

        @Override
        public void onPong() {
        }

        @Override
        public void onDisconnected(int code, String reason, boolean reconnect) {
            events.add(name + " close");
        }

        @Override
        public void onClockDiff(long diffTime) {
        }

        @Override
        public void onClockDelay(long diffTime, int delay) {
        }
    }

    @Test
    public void accessInstanceAndWsServerSocketsOpenCarryMessagesAndClose() throws Exception {
        GameConfig.infoLogEnabled = true;
        server.greeting.add("{\"minerix\":\"{\\\"event_id\\\":\\\"13001\\\",\\\"data\\\":\\\"x\\\"}\"}");
        server.greeting.add("{\"type\":2,\"payload\":\"{\\\"operation\\\":41,\\\"data\\\":{\\\"flag\\\":true}}\"}");
        manager.registerObserver(ConnectionType.TYPE_ACCESS, new ActionListener() {
            @Override
            public void onAction(ConnectionType type, int newState) {
                events.add("observer " + type + " " + newState);
            }

            @Override
            public void onActionMessage(ConnectionType type, String message) {
                events.add("observer " + type + " " + message);
            }
        });
        manager.registerCallback(server.url("/access"), new Recorder("access"));
        Looping.until(() -> events.size() == 4);
        assertEquals("access open", events.get(0));
        assertEquals("observer TYPE_ACCESS 1", events.get(1));
        assertTrue(events.get(2).startsWith("access text {\"type\":2"));
        assertTrue(events.get(3).startsWith("observer TYPE_ACCESS {\"type\":2"));
        assertEquals("/access ", server.handshakes.poll(1, TimeUnit.SECONDS));
        manager.sendMessage(ConnectionType.TYPE_ACCESS, "to access");
        assertEquals("to access", server.texts.poll(5, TimeUnit.SECONDS));

        manager.bindByteListener(server.url("/input"), new Recorder("input"));
        Looping.until(() -> events.contains("input open"));
        assertEquals("/input privilin-cloud-protocol", server.handshakes.poll(1, TimeUnit.SECONDS));
        assertTrue(server.texts.poll(5, TimeUnit.SECONDS).matches("ping:\\d+"));
        Looping.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onTextMessage==lagTime===>")));

        manager.registerByteListener(server.url("/screen"), new Recorder("screen"));
        Looping.until(() -> events.contains("screen open"));
        assertEquals("/screen privilin-cloud-protocol", server.handshakes.poll(1, TimeUnit.SECONDS));
        manager.sendData(ConnectionType.TYPE_INSTANCE_WS_SERVER, "frame".getBytes());
        assertArrayEquals("frame".getBytes(), server.binaries.poll(5, TimeUnit.SECONDS));
        server.broadcast("shot".getBytes());
        Looping.until(() -> events.contains("screen bytes shot"));
        assertTrue(manager.isConnected2(ConnectionType.TYPE_INSTANCE_WS_SERVER));
        assertTrue(events.stream().noneMatch(event -> event.contains("minerix")));

        manager.disconnect();
        assertFalse(manager.isConnected2(ConnectionType.TYPE_ACCESS));
        assertFalse(manager.isConnected2(ConnectionType.TYPE_INSTANCE));
        assertFalse(manager.isConnected2(ConnectionType.TYPE_INSTANCE_WS_SERVER));
    }

    @Test
    public void transferHandshakesSwitchesChannelTypeAndReconnectsAfterADrop() throws Exception {
        List<String> transfer = new CopyOnWriteArrayList<>();
        TransferHelper helper = new TransferHelper(RuntimeEnvironment.getApplication());
        helper.setListener(new TransferHelper.TransferListener() {
            @Override
            public void onBinaryMessage(byte[] data) {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onConnectionChanged(boolean reconnecting) {
                transfer.add("open " + reconnecting);
            }

            @Override
            public void onTextMessage(String text) {
            }
        });
        helper.setWebSocketManager(manager);
        helper.setWsUri(server.url("/transfer?cid=1"));
        server.greeting.add("{\"hm_sys_config_channelType_ability\":3}");
        helper.connect();
        Looping.until(() -> transfer.contains("open false"));
        assertEquals("/transfer?cid=1&proto=1&act=1&cli=s_master-6.15-169d23b8 ", server.handshakes.poll(1, TimeUnit.SECONDS));
        assertEquals("{\"hm_sys_config_channelType_ability\":1}", server.texts.poll(5, TimeUnit.SECONDS));
        assertTrue(server.texts.poll(5, TimeUnit.SECONDS).contains("\"hm_sys_config_channelType\":2"));
        assertTrue(manager.isConnected2(ConnectionType.TYPE_TRANSFER));
        manager.sendMessage(ConnectionType.TYPE_TRANSFER, "to transfer");
        assertEquals("to transfer", server.texts.poll(5, TimeUnit.SECONDS));

        server.broadcast("{\"type\":\"hm_sys_config_notify\",\"notify\":\"disconnected\"}");
        Looping.until(() -> helper.sendTextMessage("held") == -1);

        server.drop();
        Looping.until(() -> transfer.contains("open true"));
        assertTrue(server.handshakes.poll(5, TimeUnit.SECONDS).startsWith("/transfer?cid=1&proto=1"));
        manager.disconnectTransfer();
        assertFalse(manager.isConnected2(ConnectionType.TYPE_TRANSFER));
    }
}
