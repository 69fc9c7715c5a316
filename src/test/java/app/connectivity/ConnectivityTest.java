package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.List;

import dart.DartStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @After
    public void stop() {
        DartStandIn.stop();
    }

    private ConnectivityManager manager;
    private DartStandIn dart;

    @Before
    public void start() {
        manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities(true, NetworkCapabilities.TRANSPORT_WIFI));
        dart = DartStandIn.start();
    }

    private static NetworkCapabilities capabilities(boolean internet, int... transports) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        return capabilities;
    }

    @Test
    public void checkAnswersTheCurrentConnectionTypes() throws Exception {
        List<JSONObject> lines = dart.deliver("{\"channel\":\"dev.fluttercommunity.plus/connectivity\",\"method\":\"check\"}");
        assertEquals("[\"wifi\"]", lines.get(0).get("result").toString());
        lines = dart.deliver("{\"channel\":\"dev.fluttercommunity.plus/connectivity\",\"method\":\"other\"}");
        assertEquals(JSONObject.NULL, lines.get(0).get("reply"));
    }

    @Test
    public void statusStreamSendsAnEventOnEachChange() throws Exception {
        List<JSONObject> lines = dart.deliver("{\"channel\":\"dev.fluttercommunity.plus/connectivity_status\",\"listen\":true}");
        assertEquals("[\"wifi\"]", lines.get(1).get("event").toString());
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        Network network = manager.getActiveNetwork();

        callback.onCapabilitiesChanged(network, capabilities(true, NetworkCapabilities.TRANSPORT_CELLULAR));
        lines = dart.deliver("{\"idle\":0}");
        assertEquals("[\"mobile\"]", lines.get(0).get("event").toString());
        callback.onLost(network);
        assertEquals("[\"none\"]", dart.deliver("{\"idle\":0}").get(0).get("event").toString());

        dart.deliver("{\"channel\":\"dev.fluttercommunity.plus/connectivity_status\",\"method\":\"cancel\"}");
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void capabilitiesMapToTypesInCheckOrder() {
        NetworkTypeResolver resolver = new NetworkTypeResolver(manager);
        assertEquals(Arrays.asList("wifi", "vpn"), resolver.getTypesFromCapabilities(
                capabilities(true, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI)));
        assertEquals(Arrays.asList("none"), resolver.getTypesFromCapabilities(capabilities(false, NetworkCapabilities.TRANSPORT_WIFI)));
        assertEquals(Arrays.asList("none"), resolver.getTypesFromCapabilities(null));
        assertEquals(Arrays.asList("other"), resolver.getTypesFromCapabilities(capabilities(true, NetworkCapabilities.TRANSPORT_USB)));
    }
}
