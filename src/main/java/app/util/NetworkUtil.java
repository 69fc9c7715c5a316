/*
 * Classifies the current mobile connection into NetworkType labels and reports basic connectivity.
 * getNetworkType reads the radio code from TelephonyManager, maps older codes directly and falls
 * back on the caller's rat string for unlisted codes. For LTE it defers to get5gAwareNetworkType,
 * which checks the ServiceState of the default data subscription for an active NR state, so an LTE
 * connection can still be reported as 5G. mapNetworkType applies the same table to a code the
 * caller supplies, without the 5G check. The Wi-Fi name, the cached mobile label in
 * Minerix.netStatus and the connected state come straight from system services or shared state.
 */
package app.util;

import app.minerix.Minerix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import model.enums.NetworkType;
import androidx.core.content.PermissionChecker;

public class NetworkUtil {
    public static final String TAG = "NetworkUtil";

    /**
     * Returns the 5G label only when READ_PHONE_STATE and ACCESS_COARSE_LOCATION are both granted
     * and the service state text shows an active NR state. Missing permissions, a null service
     * state and any exception all give the 4G label, since getNetworkType calls this only after
     * seeing LTE.
     */
    @SuppressLint("MissingPermission")
    public static String get5gAwareNetworkType(Context context,
                                                TelephonyManager telephonyManager) {
        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                ServiceState serviceState = null;
                int subId = getDefaultDataSubscriptionId();
                // A value of -1 means no data subscription id is known, which is always the case
                // before N, so the default subscription's state is read instead. getServiceState
                // is called only from O onward; below O the state stays null.
                if (subId == -1) {
                    serviceState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            telephonyManager.getServiceState( ) : null;
                } else {
                    try {
                        // Reaches getServiceStateForSubscriber by reflection to read the state of
                        // the data subscription itself. If the lookup or the call fails for any
                        // reason, the catch falls back to the default getServiceState.
                        Method getServiceStateWithSubscriberId = TelephonyManager.class.
                                getDeclaredMethod("getServiceStateForSubscriber", int.class);
                        getServiceStateWithSubscriberId.setAccessible(true);
                        serviceState = (ServiceState) getServiceStateWithSubscriberId.
                                invoke(telephonyManager, subId);
                    } catch (Throwable e) {
                        serviceState = Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.O
                                ? telephonyManager.getServiceState( )
                                : null;
                    }
                }

                if (serviceState != null && isNrStateActive(serviceState.toString())) {
                    return NetworkType.NETWORK_TYPE_5G.getLabel();
                }
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getMessage());
        }

        return NetworkType.NETWORK_TYPE_4G.getLabel();
    }

    /**
     * Matches on the ServiceState.toString() text rather than a typed field. Text containing
     * "nrState=CONNECTED" or "nrState=NOT_RESTRICTED" counts as active, while any other nrState,
     * null or empty text does not.
     */
    public static boolean isNrStateActive(String serviceState) {
        return !TextUtils.isEmpty(serviceState)
                && (serviceState.contains("nrState=NOT_RESTRICTED")
                || serviceState.contains("nrState=CONNECTED"));
    }

    /**
     * Maps a TelephonyManager network type code to a label, treating the raw code 19 as 4G. Codes
     * outside the table, such as 0, fall back to a case-insensitive match on rat: (0, "lte_ca")
     * gives 4G, while (0, null) gives UNKNOWN.
     */
    public static String mapNetworkType(int networkType, String rat) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:         // 2
            case TelephonyManager.NETWORK_TYPE_GPRS:         // 1
                return NetworkType.NETWORK_TYPE_2_5G.getLabel();
            case TelephonyManager.NETWORK_TYPE_CDMA:         // 4
            case TelephonyManager.NETWORK_TYPE_1xRTT:        // 7
            case TelephonyManager.NETWORK_TYPE_IDEN:         // 11
                return NetworkType.NETWORK_TYPE_2G.getLabel();
            case TelephonyManager.NETWORK_TYPE_HSDPA:        // 8
            case TelephonyManager.NETWORK_TYPE_HSPA:         // 10
            case TelephonyManager.NETWORK_TYPE_UMTS:         // 3
            case TelephonyManager.NETWORK_TYPE_EHRPD:        // 14
            case TelephonyManager.NETWORK_TYPE_EVDO_0:       // 5
            case TelephonyManager.NETWORK_TYPE_EVDO_A:       // 6
            case TelephonyManager.NETWORK_TYPE_EVDO_B:       // 12
            case TelephonyManager.NETWORK_TYPE_HSPAP:        // 15
            case TelephonyManager.NETWORK_TYPE_HSUPA:        // 9
                return NetworkType.NETWORK_TYPE_3G.getLabel();
            case TelephonyManager.NETWORK_TYPE_LTE:                 // 4G LTE
            case 19:                                                // LTE carrier aggregation
                return NetworkType.NETWORK_TYPE_4G.getLabel();
            case TelephonyManager.NETWORK_TYPE_NR:     // 20
                return NetworkType.NETWORK_TYPE_5G.getLabel();
            default:
                if ("TD-SCDMA".equalsIgnoreCase(rat)
                        || "WCDMA".equalsIgnoreCase(rat)
                        || "CDMA2000".equalsIgnoreCase(rat)) {
                    return NetworkType.NETWORK_TYPE_3G.getLabel();
                } else if ("TD-LTE_CA".equalsIgnoreCase(rat)
                        || "LTE_CA".equalsIgnoreCase(rat)
                        || "LTE".equalsIgnoreCase(rat)) {
                    return NetworkType.NETWORK_TYPE_4G.getLabel();
                } else if ("NR".equalsIgnoreCase(rat)) {
                    return NetworkType.NETWORK_TYPE_5G.getLabel();
                }
                break;
        }

        return NetworkType.UNKNOWN.getLabel();
    }

    /**
     * Uses the same table as mapNetworkType on the live code from telephonyManager, with two
     * differences. LTE goes through get5gAwareNetworkType and may return 5G, and code 19 is not
     * listed, so rat decides it. A null context or manager returns UNKNOWN without querying
     * telephony.
     */
    public static String getNetworkType(Context context, TelephonyManager telephonyManager, String rat) {
        if (context != null && telephonyManager != null) {
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_EDGE:         // 2
                case TelephonyManager.NETWORK_TYPE_GPRS:         // 1
                    return NetworkType.NETWORK_TYPE_2_5G.getLabel();
                case TelephonyManager.NETWORK_TYPE_CDMA:         // 4
                case TelephonyManager.NETWORK_TYPE_1xRTT:        // 7
                case TelephonyManager.NETWORK_TYPE_IDEN:         // 11
                    return NetworkType.NETWORK_TYPE_2G.getLabel();
                case TelephonyManager.NETWORK_TYPE_HSDPA:        // 8
                case TelephonyManager.NETWORK_TYPE_HSPA:         // 10
                case TelephonyManager.NETWORK_TYPE_UMTS:         // 3
                case TelephonyManager.NETWORK_TYPE_EHRPD:        // 14
                case TelephonyManager.NETWORK_TYPE_EVDO_0:       // 5
                case TelephonyManager.NETWORK_TYPE_EVDO_A:       // 6
                case TelephonyManager.NETWORK_TYPE_EVDO_B:       // 12
                case TelephonyManager.NETWORK_TYPE_HSPAP:        // 15
                case TelephonyManager.NETWORK_TYPE_HSUPA:        // 9
                    return NetworkType.NETWORK_TYPE_3G.getLabel();
                case TelephonyManager.NETWORK_TYPE_LTE:                 // LTE, may carry 5G NSA
                    return get5gAwareNetworkType(context, telephonyManager);
                case TelephonyManager.NETWORK_TYPE_NR:     // 20
                    // 5g
                    return NetworkType.NETWORK_TYPE_5G.getLabel();
                default:
                    if ("TD-SCDMA".equalsIgnoreCase(rat)
                            || "WCDMA".equalsIgnoreCase(rat)
                            || "CDMA2000".equalsIgnoreCase(rat)) {
                        return NetworkType.NETWORK_TYPE_3G.getLabel();
                    } else if ("TD-LTE_CA".equalsIgnoreCase(rat)
                            || "LTE_CA".equalsIgnoreCase(rat)
                            || "LTE".equalsIgnoreCase(rat)) {
                        return NetworkType.NETWORK_TYPE_4G.getLabel();
                    } else if ("NR".equalsIgnoreCase(rat)) {
                        return NetworkType.NETWORK_TYPE_5G.getLabel();
                    }
                    break;
            }

            return NetworkType.UNKNOWN.getLabel();
        } else {
            return NetworkType.UNKNOWN.getLabel();
        }
    }

    /**
     * The SSID of the current Wi-Fi connection without its quotes, or "" when it is unknown.
     */
    @SuppressLint("MissingPermission")
    public static String getWifiName(Context context) {
        // Reaches WIFI_SERVICE through the application context. A missing WifiManager, WifiInfo or
        // SSID yields an empty string.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return wifiInfo != null && wifiInfo.getSSID() != null ? wifiInfo.getSSID().replace("\"", "") : "";
    }

    /**
     * The mobile network's label, as DeviceUtil last stored it in Minerix.netStatus (e.g. "4G").
     */
    public static String getMobileNetworkName() {
        return Minerix.netStatus;
    }

    /**
     * Before N, this -1 makes get5gAwareNetworkType take the default getServiceState path instead
     * of the per-subscription lookup.
     */
    public static int getDefaultDataSubscriptionId() {
        return Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.N
                ? SubscriptionManager.getDefaultDataSubscriptionId()
                : -1; // INVALID_SUBSCRIPTION_ID as defined in SubscriptionManager.
    }

    /**
     * Returns true only when an active network exists and reports itself as both available and
     * connected. A null context or no active network returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        if(context != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                boolean isConnect = networkInfo.isConnected();
                String typeName = networkInfo.getTypeName();
                boolean isAvaiable = networkInfo.isAvailable();
                SdkLog.debug(TAG, "==isNetworkConnected:"+ isAvaiable + "; isConnect:"+ isConnect+"; typeName:"+typeName);
                result = isAvaiable && isConnect;
            }
        }
        return result;
    }
}
