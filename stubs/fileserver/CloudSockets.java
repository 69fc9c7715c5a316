// Stand-in for the cloud instance's websockets that downloads use: the access socket's keep-alive answer, the ws-server file list and the image upload/download relay.
package fileserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One RFC 6455 server on 127.0.0.1 (subprotocol privilin-cloud-protocol or none). Connections
 * whose path starts with /access get pushKeepAlive's operation 41. The file-list query
 * {"type":"download_file","event":"download_file_list"} is answered with fileList as the data
 * string (no answer while it is null). The relay keeps images by name: an upload_image "start"
 * order is acked with code "0", its binary frames are collected and its "end" order stores them
 * and is acked with code "1"; a download_image "start" order gets code "0" with md5sum (md5s, else
 * the bytes' md5) and fileSize, then the bytes in 1 KiB binary frames, then code "2"; an unknown
 * image gets code "1". Every JSON text received is kept in orders; none is answered while acking
 * is off.
 */
public class CloudSockets extends WebSocketServer {
    public volatile String fileList;
    public volatile boolean acking = true;
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    public final Map<String, String> md5s = new ConcurrentHashMap<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final Map<WebSocket, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public CloudSockets() {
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

    /** The access server's answer to a download keep-alive: operation 41 with the flag. */
    public void pushKeepAlive(boolean flag) {
        String data = "{\"flag\":" + flag + "}";
        String payload = "{\"operation\":41,\"data\":" + JSONObject.quote(data) + "}";
        for (WebSocket socket : getConnections()) {
            if (socket.getResourceDescriptor().startsWith("/access")) {
                socket.send("{\"type\":2,\"payload\":" + JSONObject.quote(payload) + "}");
            }
        }
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JSONObject order;
        try {
            order = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        orders.add(order);
        if (!acking) {
            return;
        }
        String type = order.optString("type");
        String code = order.optString("code");
        String name = order.optString("fileName");
        if ("download_file".equals(type) && "download_file_list".equals(order.optString("event")) && fileList != null) {
            socket.send("{\"type\":\"download_file\",\"event\":\"download_file_list\",\"data\":" + JSONObject.quote(fileList) + "}");
        } else if ("upload_image".equals(type) && "start".equals(code)) {
            uploads.put(socket, new ByteArrayOutputStream());
            socket.send("{\"type\":\"upload_image\",\"code\":\"0\"}");
        } else if ("upload_image".equals(type) && "end".equals(code)) {
            ByteArrayOutputStream bytes = uploads.remove(socket);
            images.put(name, bytes == null ? new byte[0] : bytes.toByteArray());
            socket.send("{\"type\":\"upload_image\",\"code\":\"1\"}");
        } else if ("download_image".equals(type) && "start".equals(code)) {
            byte[] image = images.get(name);
            if (image == null) {
                socket.send("{\"type\":\"download_image\",\"code\":\"1\",\"message\":\"no such image\"}");
                return;
            }
            String md5 = md5s.containsKey(name) ? md5s.get(name) : md5(image);
            socket.send("{\"type\":\"download_image\",\"code\":\"0\",\"md5sum\":\"" + md5 + "\",\"fileSize\":" + image.length + "}");
            for (int i = 0; i < image.length; i += 1024) {
                socket.send(Arrays.copyOfRange(image, i, Math.min(i + 1024, image.length)));
            }
            socket.send("{\"type\":\"download_image\",\"code\":\"2\"}");
        }
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer data) {
        ByteArrayOutputStream bytes = uploads.get(socket);
        if (bytes != null) {
            byte[] chunk = new byte[data.remaining()];
            data.get(chunk);
            bytes.write(chunk, 0, chunk.length);
        }
    }

    public static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        uploads.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
