// Stand-in for the cloud-game SaaS REST server: decrypts each action's parameters and answers with the data set for its actId.
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One POST endpoint on 127.0.0.1. A request is the envelope {userId, cid, protoData, signature,
 * pkgName, activityRequest{actId, random, ...}}; protoData is Base64 of the parameters' JSON,
 * AES-encrypted with the bytes of pkgName. The answer is {code, msg, data, action}: data is the
 * JSON set in answers for the actId ("{}" when none), encrypted with the same key when encrypted
 * is set, and action echoes the actId and random.
 */
public class SaasServer {
    /** actId to the data JSON of its answer. */
    public final Map<Integer, String> answers = new ConcurrentHashMap<>();
    /** Each request's decrypted parameters, with its actId added under "actId". */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** HTTP status of every answer; other than 200 the body is empty. */
    public volatile int status = 200;
    public volatile boolean encrypted;
    /** Where each request's actId is logged, when set. */
    public volatile PrintStream log;
    private final HttpServer server;

    public SaasServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/s/rest/api";
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of the requests made with this actId, in order. */
    public List<JSONObject> requests(int actId) {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        for (JSONObject request : requests) {
            if (request.optInt("actId") == actId) {
                list.add(request);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        try {
            JSONObject envelope = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject action = envelope.getJSONObject("activityRequest");
            int actId = action.getInt("actId");
            String key = envelope.getString("pkgName");
            byte[] params = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(envelope.getString("protoData")), key);
            requests.add(new JSONObject(new String(params, StandardCharsets.UTF_8)).put("actId", actId));
            if (log != null) {
                log.println("cloud stand-in: SaaS action " + actId);
            }
            if (status == 200) {
                String data = answers.getOrDefault(actId, "{}");
                if (encrypted) {
                    data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key));
                }
                body = new JSONObject().put("code", 0).put("msg", "ok").put("data", data)
                        .put("action", new JSONObject().put("actId", actId).put("random", action.getString("random")).toString())
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | GeneralSecurityException | RuntimeException e) {
            status(exchange, 400, new byte[0]);
            return;
        }
        status(exchange, status, body);
    }

    private static void status(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] aes(int mode, byte[] input, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }
}
