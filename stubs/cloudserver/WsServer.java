// Stand-in for the cloud instance's websocket servers (access, input, ws-server, transfer, upload, download) and their text protocol.
package cloudserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One RFC 6455 server on 127.0.0.1 for any of the sockets; it accepts the subprotocol
 * privilin-cloud-protocol or none, and answers protocol pings with pongs. Every text and binary
 * message it gets is queued for the test, and the text protocol is answered:
 * "ping:T" with "pong:T"; "ping2:T" with "pong2:T,now,received,T+held" (the server's times, and
 * T plus the ms it held the ping); the IME query {"type":"cloud_ime","event":"default_ime"} with
 * {"imeType": imeType}; a screen orientation order {type: "type_screen_orientation", data:
 * {orientation}} with {type, code: the orientation applied, message}; any other JSON message with
 * a "mid" with the ack {cid, bid, mid, code 1000, message, type} while acking is set. Each new
 * connection first gets the texts in greeting.
 */
public class WsServer extends WebSocketServer {
    public final BlockingQueue<String> texts = new LinkedBlockingQueue<>();
    public final BlockingQueue<byte[]> binaries = new LinkedBlockingQueue<>();
    /** "path?query subprotocol" of each handshake. */
    public final BlockingQueue<String> handshakes = new LinkedBlockingQueue<>();
    public final List<String> greeting = new CopyOnWriteArrayList<>();
    public volatile String imeType = "cloud_ime";
    public volatile boolean acking = true;
    private final CountDownLatch started = new CountDownLatch(1);

    public WsServer() {
        super(new InetSocketAddress("127.0.0.1", 0), Collections.singletonList(new Draft_6455(Collections.<IExtension>emptyList(),
                Arrays.<IProtocol>asList(new Protocol("privilin-cloud-protocol"), new Protocol("")))));
        setReuseAddr(true);
        start();
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String url(String path) {
        return "ws://127.0.0.1:" + getPort() + path;
    }

    /** Drops every connection without a close frame, as a lost network does. */
    public void drop() {
        for (WebSocket connection : getConnections()) {
            connection.closeConnection(1006, "dropped");
        }
    }

    public void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        handshakes.add(handshake.getResourceDescriptor() + " " + handshake.getFieldValue("Sec-WebSocket-Protocol"));
        for (String text : greeting) {
            connection.send(text);
        }
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        texts.add(text);
        long received = System.currentTimeMillis();
        if (text.startsWith("ping:")) {
            connection.send("pong:" + text.substring(5));
        } else if (text.startsWith("ping2:")) {
            long pingTime = Long.parseLong(text.substring(6));
            long now = System.currentTimeMillis();
            connection.send("pong2:" + pingTime + "," + now + "," + received + "," + (pingTime + now - received));
        } else if (text.startsWith("{")) {
            answer(connection, text);
        }
    }

    private void answer(WebSocket connection, String text) {
        try {
            JSONObject json = new JSONObject(text);
            if ("cloud_ime".equals(json.optString("type")) && "default_ime".equals(json.optString("event"))) {
                connection.send(new JSONObject().put("imeType", imeType).toString());
            } else if ("type_screen_orientation".equals(json.optString("type"))) {
                connection.send(new JSONObject().put("type", json.getString("type"))
                        .put("code", json.getJSONObject("data").getInt("orientation")).put("message", "ok").toString());
            } else if (acking && json.has("mid") && !json.has("code")) {
                connection.send(new JSONObject().put("cid", json.optString("cid")).put("bid", json.optString("bid"))
                        .put("mid", json.optString("mid")).put("code", 1000).put("message", "received")
                        .put("type", json.optString("type")).toString());
            }
        } catch (JSONException e) {
            // not JSON: only queued
        }
    }

    @Override
    public void onMessage(WebSocket connection, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        binaries.add(bytes);
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception ex) {
    }
}
