package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.cloud2.WsMessageSenderHolder;
import callback.DnsRequestCallback;
import dns.result.DnsRequestIpResult;

@RunWith(RobolectricTestRunner.class)
public class DnsTest {
    private Context context;
    private final List<List<String>> asked = new ArrayList<>();

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        enable(500, false);
    }

    @After
    public void stop() {
        DnsManager.getInstance().applyConfig(2000, 500, 8 * 60 * 60 * 1000, 0, false, false, false);
        DnsManager.getInstance().destroy();
        WsMessageSenderHolder.instance = null;
    }

    /** DNS is on for a cloud id when the gray percent covers it; 100 covers every id. */
    private static void enable(long timeoutMs, boolean openResolveIp) {
        DnsManager.getInstance().applyConfig(timeoutMs, 50, 60000, 100, false, openResolveIp, true);
        DnsManager.getInstance().reset("cid-1");
    }

    private static void cache(DnsManager.IpVersion version, String host, String... ips) {
        DnsManager.getInstance().getDnsCache().addAddresses(version, host, Arrays.asList(ips));
    }

    /** The SaaS 307 lookup: answers svc.invalid with one IPv4 address, or never answers. */
    private void answer307(boolean answers) {
        WsMessageSenderHolder.instance = new WsMessageSenderHolder(context) {
            @Override
            public void requestDnsIp(List<String> hosts, DnsRequestCallback callback) {
                asked.add(hosts);
                if (!answers) {
                    return;
                }
                DnsRequestIpResult.Result result = new DnsRequestIpResult.Result();
                result.url = "svc.invalid";
                DnsRequestIpResult.Result.Data data = new DnsRequestIpResult.Result.Data();
                data.type = 1;
                data.ips = Collections.singletonList("192.0.2.9");
                result.data = Collections.singletonList(data);
                callback.onSuccess(Collections.singletonList(result));
            }
        };
    }

    /** Runs resolveHostsAsync and waits on the main looper for its one answer. */
    private Map<String, String> resolveAsync(String... hosts) throws InterruptedException {
        AtomicReference<Map<String, String>> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        DnsManager.getInstance().resolveHostsAsync(context, "test", Arrays.asList(hosts), map -> {
            looper.set(Looper.myLooper());
            result.set(map);
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(Looper.getMainLooper(), looper.get());
        return result.get();
    }

    @Test
    public void syncResolveUsesCacheSystemResolverAndFallsBackToTheHostOnTimeout() throws Exception {
        cache(DnsManager.IpVersion.IPV4, "cached.example", "192.0.2.7");
        List<String> ips = DnsManager.getInstance().adjustIps(Arrays.asList("localhost", "cached.example", "192.0.2.5"));
        List<String> localhost = new ArrayList<>();
        for (InetAddress address : InetAddress.getAllByName("localhost")) {
            localhost.add(address.getHostAddress());
        }
        assertTrue(ips.get(0), localhost.contains(ips.get(0)));
        assertEquals(Arrays.asList("192.0.2.7", "192.0.2.5"), ips.subList(1, 3));

        long start = System.currentTimeMillis();
        assertEquals("nowhere.invalid", DnsManager.getInstance().adjustHost("nowhere.invalid"));
        assertTrue(System.currentTimeMillis() - start >= 500);
    }

    @Test
    public void asyncResolveAnswersOnTheMainLooperFromCacheLiteralsAndThe307Lookup() throws Exception {
        enable(3000, true);
        answer307(true);
        cache(DnsManager.IpVersion.IPV4, "cached.example", "192.0.2.7");
        Map<String, String> map = resolveAsync("192.0.2.5", "cached.example", "svc.invalid");
        assertEquals("192.0.2.5", map.get("192.0.2.5"));
        assertEquals("192.0.2.7", map.get("cached.example"));
        assertEquals("192.0.2.9", map.get("svc.invalid"));
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).contains("svc.invalid"));
    }

    @Test
    public void asyncResolveAnswersUnresolvedHostsWithThemselvesOnTimeout() throws Exception {
        answer307(false);
        enable(500, true);
        long start = System.currentTimeMillis();
        Map<String, String> map = resolveAsync("svc.invalid", "192.0.2.5");
        assertTrue(System.currentTimeMillis() - start >= 500);
        assertEquals("svc.invalid", map.get("svc.invalid"));
        assertEquals("192.0.2.5", map.get("192.0.2.5"));
    }

    @Test
    public void grayPercentAndCloudIdDecideWhetherDnsIsUsed() throws Exception {
        cache(DnsManager.IpVersion.IPV4, "cached.example", "192.0.2.7");
        assertEquals("192.0.2.7", DnsManager.getInstance().adjustHost("cached.example"));

        DnsManager.getInstance().reset("");
        assertFalse(DnsManager.getInstance().isEnabled());
        cache(DnsManager.IpVersion.IPV4, "cached.example", "192.0.2.7");
        assertEquals("cached.example", DnsManager.getInstance().adjustHost("cached.example"));
        assertEquals("cached.example", resolveAsync("cached.example").get("cached.example"));

        DnsManager.getInstance().applyConfig(500, 50, 60000, 0, false, false, true);
        DnsManager.getInstance().reset("cid-1");
        assertFalse(DnsManager.getInstance().isEnabled());
    }

    @Test
    public void failedIpv6AddressTurnsIpv6OffUntilTheResetInterval() throws Exception {
        cache(DnsManager.IpVersion.IPV6, "ws.example", "2001:db8::1", "2001:db8::2");
        cache(DnsManager.IpVersion.IPV4, "ws.example", "192.0.2.1");
        assertEquals("2001:db8::1", DnsManager.getInstance().adjustHost("ws.example"));

        DnsManager.getInstance().onNetworkFailed("ws://ws.example/x", "ws.example", "192.0.2.1");
        DnsManager.getInstance().onNetworkFailed("ws://ws.example/x", "ws.example", "ws.example");
        assertTrue(DnsManager.getInstance().isIpv6Used());

        cache(DnsManager.IpVersion.IPV4, "ws.example", "192.0.2.1");
        DnsManager.getInstance().onNetworkFailed("ws://ws.example/x", "ws.example", "2001:db8::1");
        assertFalse(DnsManager.getInstance().isIpv6Used());
        assertEquals("192.0.2.1", DnsManager.getInstance().adjustHost("ws.example"));

        DnsManager.getInstance().reset("cid-1");
        assertFalse(DnsManager.getInstance().isIpv6Used());
        DnsManager.getInstance().applyConfig(500, 50, 0, 100, false, false, true);
        Thread.sleep(2);
        DnsManager.getInstance().reset("cid-1");
        assertTrue(DnsManager.getInstance().isIpv6Used());
    }
}
