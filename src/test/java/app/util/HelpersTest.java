package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import app.cloud.DeviceInfo;
import app.config2.HmcpManager;
import app.minerix.Minerix;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application context;
    private ConnectivityManager connectivity;

    @Before
    public void start() {
        reset();
        context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void reset() {
        PreferenceStore.instance = null;
        HmcpManager.instance = null;
        RequestPolicy.instance = null;
        Minerix.netStatus = null;
        Minerix.pendingQueue.clear();
    }

    /** Preference writes run on the store's own thread; waits until they have landed. */
    private static void drain(PreferenceStore store) throws Exception {
        store.executor.submit(() -> { }).get();
    }

    private void network(int type, int subtype) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void preferencesPersistAndTurningReportingOffClearsThemForTheNextStart() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(context);
        assertEquals(1, HmcpManager.getInstance().isDataReportEnabled(context));
        store.putInt("launchTimes", 3);
        store.putString("config_info_key", "x".repeat(400));
        drain(store);
        PreferenceStore.instance = null;
        assertEquals(3, PreferenceStore.getInstance(context).getInt("launchTimes", 0));
        Map event = Minerix.pendingQueue.peek();
        assertEquals("12200", event.get("eventID"));
        assertEquals("sp key:config_info_key,value:" + "x".repeat(120), event.get("eventData"));

        assertEquals(0, HmcpManager.getInstance().updateDataReportEnabled(context, false));
        drain(PreferenceStore.getInstance(context));
        PreferenceStore.instance = null;
        HmcpManager.instance = null;
        assertEquals(0, HmcpManager.getInstance().isDataReportEnabled(context));
        assertEquals(0, PreferenceStore.getInstance(context).getInt("launchTimes", 0));
    }

    @Test
    @Config(qualifiers = "en-w411dp-h891dp-xhdpi")
    public void deviceInfoCarriesScreenLanguageAndNetworkType() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        DeviceInfo info = DeviceUtil.buildDeviceInfo(context);
        assertEquals("1", info.isWifi);
        assertEquals("WIFI", info.networkType);
        assertEquals("WIFI", NetworkUtil.getMobileNetworkName());
        assertEquals("en", info.language);
        assertEquals("320", info.screenInfo.key);
        assertEquals("1782x822", info.screenInfo.value);
        assertTrue(NetworkUtil.isNetworkConnected(context));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DeviceUtil.refreshNetworkInfo(context);
        assertEquals("4G", Minerix.netStatus);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        DeviceUtil.refreshNetworkInfo(context);
        assertEquals("3G", Minerix.netStatus);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkConnected(context));
    }

    @Test
    public void updateDelayKeepsTheSmallestOffsetPerPingUnlessForced() {
        RequestPolicy policy = RequestPolicy.getInstance();
        policy.updateDelay(1900, 300, 10);
        policy.updateDelay(2000, 100, 10);
        assertEquals(1900, policy.getDiffTime());
        policy.updateDelay(1800, 100, 10);
        assertEquals(1800, policy.getDiffTime());
        policy.updateDelay(2500, 80, 20);
        assertEquals(2500, policy.getDiffTime());

        policy.calculateNetworkDelay(0, 0);
        policy.updateDelay(2600, 60, 20);
        assertEquals(2600, policy.getDiffTime());
        assertEquals(60, policy.getPingPongDelay());
    }

    @Test
    public void calculateNetworkDelayAveragesEachOneSecondWindow() {
        RequestPolicy policy = RequestPolicy.getInstance();
        policy.calculateNetworkDelay(10000, 5000);
        assertEquals(0, policy.getAvgDelay());

        policy.updateDelay(2000, 100, 10);
        // 25 frames 40 ms apart, the first half 100 ms late, the rest 200 ms; a delay below half
        // the ping-pong time counts as that half.
        for (int frame = 0; frame <= 25; frame++) {
            long pts = 10000 + frame * 40;
            policy.calculateNetworkDelay(pts, pts - 2000 - (frame < 13 ? 100 : 200));
        }
        assertEquals(150, policy.getAvgDelay());
        assertEquals(25, policy.getGamePtsFps());

        for (int frame = 0; frame <= 25; frame++) {
            long pts = 20000 + frame * 40;
            policy.calculateNetworkDelay(pts, pts - 2000 - 10);
        }
        assertEquals(50, policy.getAvgDelay());
    }
}
