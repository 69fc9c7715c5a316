package app.minerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.config2.HmcpManager;
import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MinerixTest {
    private HttpServer server;
    private final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    private final AtomicInteger status = new AtomicInteger(200);
    private Context context;
    private String url;

    @Before
    public void start() throws Exception {
        reset();
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/event", exchange -> {
            try {
                posts.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                posts.add(new JSONObject());
            }
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/event";
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        reset();
    }

    /** Minerix, its store and the settings it reads are process-wide. */
    private static void reset() throws Exception {
        Minerix.release();
        EventReporter.getInstance().stopResendTimer();
        Minerix.reporter = null;
        Minerix.reportEnabled = true;
        Minerix.cacheEnabled = true;
        Minerix.appContext = null;
        Minerix.eventStore = null;
        Minerix.pendingQueue.clear();
        HmcpManager.instance = null;
        PreferenceStore.instance = null;
        for (Class<?> type : new Class<?>[]{EventDbHelper.class, EventReporter.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JSONObject event(JSONObject post) throws Exception {
        return post.getJSONArray("events").getJSONObject(0);
    }

    private int stored() {
        return Minerix.eventStore.loadAll().size();
    }

    @Test
    public void cacheableEventWaitsForInitThenIsPostedWithLaterOnes() throws Exception {
        Minerix.recordEvent("12058", "early");
        Minerix.recordEvent("10001", "not cacheable");
        assertEquals(1, Minerix.pendingQueue.size());

        Minerix.initStore(context);
        Minerix.init(context, "app-key", url);
        Minerix.recordEvent("10001", "late");
        await(() -> posts.size() == 2);

        Set<String> data = new HashSet<>();
        for (JSONObject post : posts) {
            assertEquals("app-key", post.getString("appKey"));
            assertEquals("HMCPAndroidEvent", post.getString("key"));
            assertEquals(1, post.getInt("count"));
            data.add(event(post).getString("eventData"));
        }
        assertEquals(new HashSet<>(List.of("early", "late")), data);
        assertEquals(0, stored());
    }

    @Test
    public void failedPostIsStoredAndResentUntilTheEndpointTakesIt() throws Exception {
        status.set(500);
        Minerix.initStore(context);
        Minerix.init(context, "app-key", url);
        Minerix.recordEvent("12058", "lost once");
        await(() -> stored() == 1);
        EventRecord row = Minerix.eventStore.loadAll().get(0);
        assertEquals("12058", row.eventId);
        assertEquals("lost once", new JSONObject(row.json).getString("eventData"));

        status.set(200);
        await(() -> stored() == 0);
        JSONObject resent = posts.get(posts.size() - 1);
        assertEquals("lost once", event(resent).getString("eventData"));
        assertEquals(row.timeStamp, event(resent).getString("timeStamp"));
    }

    @Test
    public void disablingReportingClearsTheStoreAndDropsNewEvents() throws Exception {
        status.set(500);
        Minerix.initStore(context);
        Minerix.init(context, "app-key", url);
        Minerix.recordEvent("12058", "a");
        Thread.sleep(5);
        Minerix.recordEvent("12011", "b");
        await(() -> stored() == 2);

        assertEquals(0, HmcpManager.getInstance().updateDataReportEnabled(context, false));
        assertEquals(0, stored());
        int sent = posts.size();
        Minerix.recordEvent("12058", "after");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, posts.size());
        assertTrue(Minerix.pendingQueue.isEmpty());
    }
}
