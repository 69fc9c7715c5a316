/*
 * Maps the device's active network to a list of type labels such as "wifi" or "mobile".
 * getConnectionTypes picks a path by API level. Below Android M it reads the deprecated
 * NetworkInfo and yields exactly one label. Otherwise it reads the active Network's capabilities
 * and reports one label per listed transport present. Both label builders return a non-empty list,
 * falling back to "none" or "other".
 */
package app.connectivity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class NetworkTypeResolver {
    public final ConnectivityManager connectivityManager;

    public static final String WIFI = "wifi";
    public static final String MOBILE = "mobile";
    public static final String NONE = "none";
    public static final String ETHERNET = "ethernet";
    public static final String BLUETOOTH = "bluetooth";
    public static final String VPN = "vpn";
    public static final String OTHER = "other";

    public NetworkTypeResolver(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * Looks up capabilities for the given Network; a null capabilities result becomes ["none"] in
     * getTypesFromCapabilities.
     */
    @RequiresApi(api = 21)
    public List<String> getTypesForNetwork(Network network) {
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return getTypesFromCapabilities(capabilities);
    }

    @NonNull
    @RequiresApi(api = 21)
    public List<String> getTypesFromCapabilities(NetworkCapabilities capabilities) {
        List<String> result = new ArrayList<>();

        // A network without the internet capability counts as no connection whatever its
        // transport, so a Wi-Fi link lacking NET_CAPABILITY_INTERNET returns ["none"].
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            result.add(NONE);
            return result;
        }

        // Wi-Fi Aware transport is reported under the same "wifi" label as ordinary Wi-Fi.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            result.add(WIFI);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            result.add(ETHERNET);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            result.add(VPN);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            result.add(MOBILE);
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            result.add(BLUETOOTH);
        }
        // Only reached with the internet capability present, so a network with none of the
        // transports above is labelled "other".
        if (result.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)){
            result.add(OTHER);
        }
        if (result.isEmpty()) {
            result.add(NONE);
        }
        return result;
    }

    public ConnectivityManager getConnectivityManager() {
        return this.connectivityManager;
    }

    public List<String> getConnectionTypes() {
        // getActiveNetwork needs API 23 (M), so older devices take the NetworkInfo path instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getLegacyConnectionTypes();
        }
        return getTypesForNetwork(this.connectivityManager.getActiveNetwork());
    }

    @SuppressWarnings("deprecation")
    public final List<String> getLegacyConnectionTypes() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        List<String> result = new ArrayList<>();

        // A null active network and one not yet connected both map to ["none"].
        if (networkInfo == null || !networkInfo.isConnected()) {
            result.add(NONE);
        } else {
            // Several legacy types collapse to one label: the three mobile variants become
            // "mobile", WiMAX is grouped with Wi-Fi, and any unlisted type becomes "other".
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    result.add(MOBILE);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    result.add(WIFI);
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    result.add(BLUETOOTH);
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    result.add(ETHERNET);
                    break;
                case ConnectivityManager.TYPE_VPN:
                    result.add(VPN);
                    break;
                default:
                    result.add(OTHER);
            }
        }
        return result;
    }
}
