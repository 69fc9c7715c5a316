package app.websocket.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import api.WebSocketHandler;
import cloudserver.Looping;
import cloudserver.WsServer;
import config.ConnectionConfig;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest {
    private final WsServer server = new WsServer();
    private final WebSocketConnection connection = new WebSocketConnection("input", RuntimeEnvironment.getApplication());
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        connection.abort();
        server.shutdown();
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen() {
            events.add("open");
        }

        @Override
        public void onTextMessage(String payload) {
            if (!payload.contains("minerix")) {
                events.add("text " + payload);
            }
        }

        @Override
        public void onMessage(byte[] payload, boolean isBinary) {
            events.add((isBinary ? "binary " : "raw ") + new String(payload));
        }

        @Override
        public void onEvent(WebSocketHandler.Event event, String data) {
            events.add(event.name());
        }

        @Override
        public void onClose(int code, String reason) {
            events.add("close " + code);
        }
    };

    @Test
    public void connectsWithTheSubprotocolAndCarriesTextAndBinaryBothWays() throws Exception {
        connection.connect(server.url("/input?cid=1"), new String[]{"privilin-cloud-protocol"}, listener, new ConnectionConfig(), null);
        Looping.until(() -> events.contains("open"));
        assertEquals("/input?cid=1 privilin-cloud-protocol", server.handshakes.poll(1, TimeUnit.SECONDS));

        connection.sendMessage("hello");
        connection.sendMessage("bytes".getBytes(), true);
        assertEquals("hello", server.texts.poll(5, TimeUnit.SECONDS));
        assertArrayEquals("bytes".getBytes(), server.binaries.poll(5, TimeUnit.SECONDS));

        server.broadcast("from server");
        server.broadcast("b".getBytes());
        Looping.until(() -> events.contains("binary b"));
        assertTrue(events.contains("text from server"));
    }

    @Test
    public void pingsGetPongsAndPong2IsPassedOnlyForTheLatestPing2() throws Exception {
        ConnectionConfig config = new ConnectionConfig();
        config.setPingInterval(1);
        connection.connect(server.url("/input"), listener, config);
        Looping.until(() -> events.contains("RECEIVE_PANG_SUCCESS"));
        assertTrue(events.indexOf("SEND_PING_SUCCESS") < events.indexOf("RECEIVE_PANG_SUCCESS"));
        assertTrue(connection.getRecvPongDelay() >= 0);

        connection.sendMessage("ping2:");
        Looping.until(() -> events.stream().anyMatch(e -> e.startsWith("text pong2:")));
        String sent = server.texts.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.matches("ping2:\\d+"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("text pong2:" + sent.substring(6) + ",")));

        server.broadcast("pong2:1,2,3,4");
        server.broadcast("after");
        Looping.until(() -> events.contains("text after"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("text pong2:1,")));
    }

    @Test
    public void aDroppedConnectionClosesAndReconnects() throws Exception {
        connection.connect(server.url("/transfer"), listener, new ConnectionConfig());
        Looping.until(() -> events.contains("open"));
        server.drop();
        Looping.until(() -> events.contains("close 3"));
        assertTrue(connection.reconnect());
        Looping.until(() -> events.lastIndexOf("open") > events.indexOf("close 3"));
        assertEquals(2, server.handshakes.size());
    }
}
