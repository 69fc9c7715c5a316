/*
 * Resolves host names to IP strings through a shared DNS cache, blocking the caller for a bounded
 * time. getHostAddresses and getHostAddress return their input unchanged when the DnsManager is
 * disabled; otherwise they call resolveAddresses. resolveAddresses serves addresses already cached
 * and starts one background thread per distinct missing host. Each thread runs resolveHost, a
 * system lookup whose IPv4 and IPv6 lists are stored in the cache, while the caller polls the
 * cache until all hosts are found or DnsManager.dnsGetTimeout passes. Unresolved hosts come back
 * as the host name itself, keeping the input's length and order.
 */
package app.dns;

import app.minerix.Minerix;

import android.text.TextUtils;

import app.util.ActivityTracker;
import app.util.SdkLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SyncDnsResolver extends DnsParser {
    public static final String TAG9 = "DnsSyncParser";

    /**
     * When getAllByName fails it throws UnknownHostException and nothing is cached. Addresses of
     * neither family are skipped. The full lists go to the cache, while only the first address of
     * each family is kept for the log and event text.
     */
    public final void resolveHost(String host)
            throws UnknownHostException {
        SdkLog.infoFormatted(TAG9, "doResloveHost start for host: %s", host);
        Minerix.recordEvent("12506", host);

        long startTs = System.currentTimeMillis();
        ArrayList<String> v4HostList = new ArrayList<>();
        ArrayList<String> v6HostList = new ArrayList<>();

        for (InetAddress address : InetAddress.getAllByName(host)) {
            if (address instanceof Inet4Address) {
                v4HostList.add(address.getHostAddress());
            } else if (address instanceof Inet6Address) {
                v6HostList.add(address.getHostAddress());
            }
        }
        String v4 = "";
        String v6 = "";

        // will be called in multiple threads
        synchronized (this) {
            if (v4HostList.size() > 0) {
                DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV4, host, v4HostList);
                v4 = v4HostList.get(0);
            }

            if (v6HostList.size() > 0) {
                DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV6, host, v6HostList);
                v6 = v6HostList.get(0);
            }
        }

        long usedTime = System.currentTimeMillis() - startTs;
        Minerix.recordEvent("12507", URLEncoder.encode(String.format(Locale.US, "host: %s, ipv4Address: %s, ipv6: %s, usedTime: %d", host, v4, v6, usedTime)));
        Minerix.recordEvent("12507", String.format(Locale.US, "host: %s, ipv4: %s, ipv6: %s, usedTime: %d", host, v4, v6, usedTime));
        SdkLog.infoFormatted(TAG9, "doResloveHost done host: %s, ipv4: %s, ipv6: %s, usedTime: %d", host, v4, v6, usedTime);
    }

    /**
     * Returns one entry per input host at the same index. Example: for ["a.com", "b.com"] with
     * only a.com cached, the list starts as [ipA, null] and a thread starts for b.com. The loop
     * then fills index 1 once b.com appears in the cache.
     */
    public final List<String> resolveAddresses(List<String> hostList) {
        SdkLog.infoFormatted(TAG9, "getHostAddress start for hosts: %s, isInMainThread: %s", hostList, ActivityTracker.isMainThread());
        Minerix.recordEvent("12502", URLEncoder.encode(String.format("hosts: %s, isInMainThread: %s", hostList.toString(), ActivityTracker.isMainThread())));

        // Tracks hosts already handed to a thread, so a host listed twice starts only one lookup;
        // both of its positions are still filled from the cache.
        Set<String> checkWaitExpired = new HashSet<>();
        long t0 = System.currentTimeMillis();
        List<String> resultList = new ArrayList<>();
        boolean isAllNotNull = true;

        for (int i = 0; i < hostList.size(); ++i) {
            String host = hostList.get(i);
            List<String> cachedV4 = getCachedAddresses(DnsManager.getInstance().getDnsCache(), host);
            if (cachedV4 != null && cachedV4.size() != 0) {
                resultList.add(cachedV4.get(0));
            } else { // not cached, start thread to resolve host
                resultList.add(null);
                if (!checkWaitExpired.contains(host)) {
                    checkWaitExpired.add(host);
                    resolveHostAsync(host);
                }
                isAllNotNull = false;
            }
        }
        if (!isAllNotNull) {
            boolean isGetAll;
            while (true) {
                // Each pass checks the deadline and then sleeps dnsCheckInterval before scanning.
                // The total wait can therefore overshoot dnsGetTimeout by up to one interval plus
                // a scan.
                if (t0 + DnsManager.dnsGetTimeout > System.currentTimeMillis()) {
                    sleepQuietly(DnsManager.dnsCheckInterval); // delay, wait

                    isGetAll = true;
                    for (int i = 0; i < hostList.size(); ++i) {
                        String host = hostList.get(i);
                        List<String> cachedV4 = getCachedAddresses(DnsManager.getInstance().getDnsCache(), host);
                        if (cachedV4 == null || cachedV4.size() == 0) {
                            // 检查null实现等待检测dns解析效果
                            if (resultList.get(i) == null) {
                                isGetAll = false; // only wait when cache is not hit
                            }
                        } else {
                            // A cache hit rewrites the slot on every pass, so each position holds
                            // the first cached address as of the last scan.
                            resultList.set(i, cachedV4.get(0));
                        }
                    }
                } else {
                    break; // time out, give up
                }
                if (isGetAll) {
                    break;
                }
            }
        }

        long usedTime = System.currentTimeMillis() - t0;
        for (int i = 0; i < hostList.size(); ++i) {
            String host = hostList.get(i);
            // Empty or unresolved slots fall back to the host name itself, so callers can still
            // connect by name. Filled slots are recorded under separate events depending on
            // whether ActivityTracker.isValidIp accepts them.
            if (TextUtils.isEmpty(resultList.get(i))) {
                resultList.set(i, host);
                Minerix.recordEvent("12505", URLEncoder.encode(String.format(Locale.US, "host: %s, usedTime: %d", host, usedTime)));
            } else if (!ActivityTracker.isValidIp(resultList.get(i))) {
                Minerix.recordEvent("12504", URLEncoder.encode(String.format(Locale.US, "host: %s -> ip: %s, usedTime: %d", host, resultList.get(i), usedTime)));
            } else {
                Minerix.recordEvent("12503", String.format(Locale.US, "host: %s -> ip: %s, usedTime: %d", host, resultList.get(i), usedTime));
            }
        }

        SdkLog.infoFormatted(TAG9, "getHostAddress DONE for hosts: %s, resultList: %s, usedTime: %d", hostList, resultList, usedTime);
        return resultList;
    }

    // block until it gets the result
    public List<String> getHostAddresses(List<String> hostList) {
        // Any exception, including one from the resolver, is reported and the original list
        // returned. A result of a different size is also treated as a failure, so callers can
        // always index the output by the input's positions.
        try {
            if (!DnsManager.getInstance().isEnabled()) {
                return hostList;
            }
            List<String> ipList = resolveAddresses(hostList);
            if (ipList.size() != hostList.size()) {
                Minerix.recordEvent("12513", String.format(Locale.US, "getHostAddress bad ret: %s, %s", hostList, ipList));
                return hostList;
            }
            return ipList;
        } catch (Exception e) {
            uploadException("getHostAddressListSync", e);
            return hostList;
        }
    }

    /**
     * Single-host wrapper over resolveAddresses. It returns the host itself when disabled, on a
     * result whose size is not one, or on any exception.
     */
    public String getHostAddress(String host) {
        try {
            if (!DnsManager.getInstance().isEnabled()) {
                return host;
            }
            List<String> list = new ArrayList<>();
            list.add(host);
            List<String> hostsList = resolveAddresses(list);
            if (hostsList.size() != 1) {
                Minerix.recordEvent("12513", URLEncoder.encode(String.format(Locale.US, "getHostAddress bad ret: %s, %s", host, hostsList)));
                return host;
            }
            return hostsList.get(0);
        } catch (Exception e) {
            uploadException("getHostAddressSync", e);
            return host;
        }
    }

    // resolve the host, reporting any failure
    public final void resolveHostSafely(String hostname) {
        try {
            resolveHost(hostname);
        } catch (Exception e) {
            uploadException(String.format(Locale.US, "resolveHost %s", hostname), e);
        }
    }

    // resolve the host in a separate thread
    public final void resolveHostAsync(String hostname) {
        // Starts a new thread per call with no pool; resolveAddresses limits this to one per
        // distinct uncached host within a single call.
        new Thread(() -> resolveHostSafely(hostname)).start();
    }

    /**
     * An interrupt during the sleep is caught and reported rather than rethrown, so the polling
     * loop keeps running until its timeout.
     */
    public final void sleepQuietly(long duration) {
        try {
            Thread.sleep(duration);
        } catch (Exception e) {
            uploadException("DnsMainThread sleep", e);
        }
    }
}
