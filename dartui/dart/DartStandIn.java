// Stand-in for the Dart UI, which is not in the tree: the start command runs the app under
// Robolectric as Android would (CloudGame and MainActivity from the manifest), then reads one JSON
// line per message on stdin and prints each reply and event as a JSON line:
//   {"channel": C, "message": M}                    a message on a basic (JSON) channel
//   {"channel": C, "method": M, "arguments": A}     a call on a method channel
//   {"channel": C, "listen": true}                  listening on an event channel
//   {"idle": ms}                                    lets the app's main looper and threads run
package dart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnetor.cloudgame.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config2.HmcpManager;
import cloudserver.PlayCloud;
import flutter.cache.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.JSONMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class DartStandIn {
    private final DartExecutor dart;
    private final Set<String> methodChannels = new HashSet<>();
    private final Set<String> eventChannels = new HashSet<>();
    private final List<JSONObject> output = new ArrayList<>();

    public DartStandIn() {
        dart = null;
    }

    private DartStandIn(MainActivity activity) {
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartSide((channel, message, reply) -> {
            print(channel, eventChannels.contains(channel) ? "event" : "message", decode(message), eventChannels.contains(channel));
            if (reply != null) {
                reply.reply(null);
            }
        });
    }

    /** Starts the app and attaches to its engine as the Dart side. */
    public static DartStandIn start() {
        return new DartStandIn(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Ends the app's process: static state outlives an app in Robolectric's sandbox, a new process has no engine. */
    public static void stop() {
        FlutterEngineCache.getInstance().clear();
    }

    /** Delivers one request line; answers the lines printed for it (replies and events). */
    public List<JSONObject> deliver(String line) throws JSONException {
        output.clear();
        JSONObject request = new JSONObject(line);
        if (request.has("idle")) {
            idle(request.getLong("idle"));
            return new ArrayList<>(output);
        }
        String channel = request.getString("channel");
        Object payload;
        if (request.has("method")) {
            methodChannels.add(channel);
            payload = new JSONObject().put("method", request.get("method")).put("args", request.opt("arguments"));
        } else if (request.optBoolean("listen")) {
            eventChannels.add(channel);
            payload = new JSONObject().put("method", "listen");
        } else {
            payload = request.opt("message");
        }
        dart.handleMessageFromDart(channel, JSONMessageCodec.INSTANCE.encodeMessage(payload == JSONObject.NULL ? null : payload),
                reply -> print(channel, "reply", decode(reply), methodChannels.contains(channel) || eventChannels.contains(channel)));
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(output);
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, its clock moving along, so work on
     * other threads and delayed tasks can land.
     */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object decode(ByteBuffer message) {
        return message == null ? null : JSONMessageCodec.INSTANCE.decodeMessage(message);
    }

    /** Method and event answers come as [result] or [code, message, details]. */
    private void print(String channel, String kind, Object value, boolean envelope) {
        try {
            JSONObject line = new JSONObject().put("channel", channel);
            if (envelope && value instanceof JSONArray && ((JSONArray) value).length() == 1) {
                line.put(kind.equals("reply") ? "result" : kind, ((JSONArray) value).get(0));
            } else if (envelope && value instanceof JSONArray) {
                line.put("error", value);
            } else {
                line.put(kind, value == null ? JSONObject.NULL : value);
            }
            output.add(line);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() throws Exception {
        // The HMCP cloud of one play runs on this machine; the SDK's setting points it at its SaaS server.
        HmcpManager.saasAuthUrl = new PlayCloud().saas.url();
        DartStandIn app = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            for (JSONObject printed : app.deliver(line)) {
                System.out.println(printed);
            }
            System.out.flush();
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DartStandIn.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
