/*
 * Holds, as a lazy singleton, the DNS cache, the async resolver and the tuning values both of them
 * read. applyConfig writes the timeout, the gray-rollout percent, IPv4 priority and the
 * openResolveIp switch. reset(cloudId) then clears the cache and decides from the cloud id whether
 * resolution is enabled. onNetworkFailed drops a failing address and, for a non-IPv4 address,
 * turns IPv6 off; reset turns it back on once resetIpv6FlagTime has passed. Most settings are
 * static, so they outlive destroy, which drops the singleton.
 */
package app.dns;

import app.minerix.Minerix;

import android.content.Context;
import android.text.TextUtils;

import app.util.ActivityTracker;
import app.util.SdkLog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;

import callback.DnsCallback;

public class DnsManager {

    public enum IpVersion {
        IPV4,
        IPV6
    }

    private static final String TAG = "DnsManager";

    private static long defaultDnsTimeout = 2000;

    private static long defaultDnsCheckInterval = 500;

    /**
     * Eight hours, 8 * 60 * 60 * 1000 = 28,800,000 ms, that IPv6 stays off after a failure before
     * reset turns it back on.
     */
    private static long defaultResetIpv6Time = 8 * 60 * 60 * 1000;

    private static long lastCheckTime = 0;

    /**
     * Read by DnsAsyncParser at the start of each async wait; overwritten by applyConfig.
     */
    public static long dnsGetTimeout = defaultDnsTimeout;

    static long dnsCheckInterval = defaultDnsCheckInterval;

    private static long resetIpv6FlagTime = defaultResetIpv6Time;

    /**
     * Percent of cloud ids enabled by reset; 0 leaves resolution off for all.
     */
    private static long grayEnablePercent = 0;

    private static boolean iPv4Priority = false;
    /**
     * Static, yet the constructor sets it false, so a new instance after destroy stays disabled
     * until the next reset.
     */
    private static boolean enabled = false;
    private static boolean usedIpv6;
    private static boolean ipv6ResetPending = true;

    /**
     * Time IPv6 was turned off, in ms since the epoch; 0 while it is on.
     */
    private long ipv6DisabledTime = 0;

    private static DnsManager instance = null;

    private final DnsCache dnsCache;

    private final SyncDnsResolver ipAdjuster;

    private final DnsAsyncParser dnsParser;

    /**
     * Instance fields, so unlike the static settings they fall back to false when destroy is
     * followed by a new getInstance.
     */
    public boolean openResolveIp;

    public boolean openAsyncParser;

    public DnsManager() {
        dnsCache = new DnsCache();
        ipAdjuster = new SyncDnsResolver();
        dnsParser = new DnsAsyncParser();
        enabled = false;
        usedIpv6 = true;
        ipv6ResetPending = true;
        ipv6DisabledTime = 0;
    }

    /**
     * After destroy, the next call builds a fresh manager with an empty cache and a new executor.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        if (dnsCache != null) {
            dnsCache.clear();
        }
    }

    /**
     * Static fields change for every instance, while openResolveIp and openAsyncParser change only
     * for this one. No range checks apply; e.g. a grayEnablePercent of 100 or more enables every
     * non-empty cloud id at the next reset.
     */
    public void applyConfig(long dnsGetTimeoutMs,
                            long dnsCheckIntervalMs,
                            long resetIpv6flagIntervalMs,
                            long grayEnablePercent,
                            boolean ipv4Priority,
                            boolean openResolveIp,
                            boolean openAsyncParser
    ) {
        DnsManager.dnsGetTimeout = dnsGetTimeoutMs;
        DnsManager.dnsCheckInterval = dnsCheckIntervalMs;
        DnsManager.resetIpv6FlagTime = resetIpv6flagIntervalMs;
        DnsManager.grayEnablePercent = grayEnablePercent;
        this.openResolveIp = openResolveIp;
        this.openAsyncParser = openAsyncParser;
        DnsManager.iPv4Priority = ipv4Priority;

        SdkLog.infoFormatted(TAG, "config set dnsGetTimeout: %d, dnsCheckInterval: %d, resetIpv6FlagTime: %d, grayEnablePercent: %d,iPV4Priority:%b,openResolveIp:%b,openAsyncParser:%b",
                dnsGetTimeoutMs, dnsCheckIntervalMs, resetIpv6flagIntervalMs, grayEnablePercent, iPv4Priority, openResolveIp, openAsyncParser);
        String report = String.format(Locale.US, "dnsGetTimeout: %d, dnsCheckInterval: %d, resetIpv6FlagTime: %d, grayEnablePercent: %d,iPV4Priority:%b,openResolveIp:%b,openAsyncParser:%b",
                dnsGetTimeoutMs, dnsCheckIntervalMs, resetIpv6flagIntervalMs, grayEnablePercent, iPv4Priority, openResolveIp, openAsyncParser);
        Minerix.recordEvent("12500", report);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DnsCache getDnsCache() {
        return dnsCache;
    }

    public void resolveHostsAsync(@NonNull Context activity,
                                  String tag,
                                  List<String> hostList,
                                  DnsCallback callback
    ) {
        if (dnsParser != null) {
            dnsParser.getHostAddressListAsync(activity, tag, hostList, callback);
        }
    }

    public List<String> adjustIps(List<String> ips) {
        return ipAdjuster != null ? ipAdjuster.getHostAddresses(ips) : ips;
    }

    public String adjustHost(String host) {
        return ipAdjuster != null ? ipAdjuster.getHostAddress(host) : host;
    }

    public boolean isIpv4Priority() {
        return iPv4Priority;
    }

    public boolean isIpv6Used() {
        return usedIpv6;
    }

    /**
     * Removes the failed ip from both lists for host; with no host, the whole cache is cleared.
     */
    public void onNetworkFailed(String url, String host, String ip) {

        synchronized (this) {
            if (!TextUtils.isEmpty(host)) {
                getInstance().getDnsCache().removeAddress(IpVersion.IPV4, host, ip);
                getInstance().getDnsCache().removeAddress(IpVersion.IPV6, host, ip);
            } else {
                clearCache();
            }
        }

        // An ip equal to host, ignoring case, is cleared so it cannot count as an IPv6 failure
        // below.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip) && host.equalsIgnoreCase(ip)) {
            ip = null;
        }

        // Any non-empty ip that is not strict IPv4, e.g. 2001:db8::1, turns IPv6 off and stamps
        // the time; while IPv6 is off, getCachedAddresses reads only IPv4 lists.
        if (usedIpv6 && !TextUtils.isEmpty(ip) && !ActivityTracker.isIpv4Strict(ip)) {
            usedIpv6 = false;
            ipv6DisabledTime = System.currentTimeMillis();
            Minerix.recordEvent("12509");
            SdkLog.warn(TAG, "networkFailed DISABLE ipv6 resolve now");
        }

        SdkLog.infoFormatted(TAG, "networkFailed uri: %s, host: %s, ip: %s, mIsUsedIpv6: %s",
                url != null ? url : "NULL",
                host != null ? host : "NULL",
                ip != null ? ip : "NULL",
                usedIpv6);
        String report = String.format(Locale.US, "uri: %s, host: %s, ip: %s, mIsUsedIpv6: %s",
                url == null ? "NULL" : url,
                host == null ? "NULL" : host,
                ip == null ? "NULL" : ip,
                usedIpv6
        );
        Minerix.recordEvent("12510", URLEncoder.encode(report));
    }

    /**
     * Shuts the executor down and drops the singleton; static settings such as dnsGetTimeout and
     * iPv4Priority keep their values.
     */
    public void destroy() {
        if (dnsParser != null) {
            dnsParser.getExecutorService().shutdown();
        }

        instance = null;
    }

    /**
     * Clears the whole cache, restores IPv6 if its off period has expired, and recomputes enabled
     * from cloudId.
     */
    public void reset(String cloudId) {
        SdkLog.infoFormatted(TAG, "reset for cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, usedIpv6, enabled);
        Minerix.recordEvent("12501", String.format(Locale.US, "cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, usedIpv6, enabled));

        synchronized (this) {
            clearCache();
        }

        if (!usedIpv6) {
            // Example: turned off at time T with the default 28,800,000 ms, IPv6 comes back at the
            // first reset after T + 28,800,000.
            if (ipv6DisabledTime + resetIpv6FlagTime < System.currentTimeMillis()) {
                SdkLog.warn(TAG, "reset ENABLE ipv6 again");
                Minerix.recordEvent("12508");
                usedIpv6 = true;
                ipv6ResetPending = true;
                ipv6DisabledTime = 0;
            }
        }

        // Gray rollout: a cloud id is enabled when its hash bucket (0-99) is below the configured percent.
        if (grayEnablePercent > 0) {
            // Example: a hashCode of 1234 gives bucket 34, so the id is enabled at 35 percent or
            // more but not at 30; an empty cloudId is never enabled.
            this.enabled = !TextUtils.isEmpty(cloudId) && Math.abs(cloudId.hashCode()) % 100 < grayEnablePercent;
        } else {

            this.enabled = false;
        }

        Minerix.recordEvent("12501", String.format(Locale.US, "cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, usedIpv6, enabled));
        SdkLog.infoFormatted(TAG, "reset DONE for cloudId: %s, mIsUsedIpv6: %s, mIsEnabled: %s", cloudId, usedIpv6, enabled);
    }

}
