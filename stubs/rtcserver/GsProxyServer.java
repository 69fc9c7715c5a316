// Stand-in for the GS proxy of X86 WebRTC sessions: an HTTP server on 127.0.0.1 taking JSON
// POSTs {cid, option, client_sdp: Base64(JSON{type, sdp})}. Option 1 ("AskOffer") starts a
// streamer and replies {ret: "{\"result\":0}", gsproxy_sdp: Base64(JSON{sdp: offer})}; the offer
// carries the streamer's candidate. Option 2 ("Answer") hands the client's answer to it.
package rtcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.zallenor.IceCandidate;
import org.zallenor.SessionDescription;

public class GsProxyServer implements HttpHandler {
    private final HttpServer server;
    private final String[] channelLabels;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<RtcStreamer> streamers = new LinkedBlockingQueue<>();
    private volatile RtcStreamer streamer;

    public GsProxyServer(String... channelLabels) throws IOException {
        this.channelLabels = channelLabels;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    // The GS address of a session with the given cloud id.
    public String url(long cid) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gs?cid=" + cid;
    }

    // The next request body with its client_sdp decoded, or null after the timeout.
    public JSONObject poll(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public RtcStreamer streamer(long timeoutMs) throws InterruptedException {
        return streamers.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        RtcStreamer current = streamer;
        if (current != null) {
            current.close();
        }
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            // Base64.DEFAULT on the client side wraps lines.
            JSONObject clientSdp = new JSONObject(new String(Base64.getMimeDecoder().decode(request.getString("client_sdp")),
                    StandardCharsets.UTF_8));
            request.put("client_sdp", clientSdp);
            received.add(request);
            int option = request.getInt("option");
            if (option == 1) {
                final BlockingQueue<String> offer = new ArrayBlockingQueue<>(1);
                streamer = new RtcStreamer(new RtcStreamer.Signalling() {
                    @Override
                    public void sendOffer(SessionDescription sdp, IceCandidate candidate) {
                        offer.add(sdp.description);
                    }
                }, channelLabels);
                streamers.add(streamer);
                String sdp = offer.poll(5, TimeUnit.SECONDS);
                reply.put("ret", "{\"result\":0}").put("gsproxy_sdp", Base64.getEncoder().encodeToString(
                        new JSONObject().put("sdp", sdp).toString().getBytes(StandardCharsets.UTF_8)));
            } else if (option == 2 && streamer != null) {
                streamer.setAnswer(clientSdp.getString("sdp"));
                reply.put("ret", "{\"result\":0}");
            } else {
                reply.put("ret", "{\"result\":1}");
            }
        } catch (JSONException | IllegalArgumentException | InterruptedException e) {
            reply = new JSONObject();
            try {
                reply.put("ret", "{\"result\":2}");
            } catch (JSONException ignored) {
                // a constant key and value
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
