/*
 * Resolves a list of hosts to one address each without blocking the caller, and hands the
 * host-to-address map to the callback on the main thread. getHostAddressListAsync maps each host
 * to itself. An outer executor task then starts an inner one running getHostAddressList and waits
 * on a latch for at most DnsManager.dnsGetTimeout ms. getHostAddressList fills the map in stages
 * and stops once every valid host is resolved: first the DnsManager cache, then a blocking system
 * lookup, then a request over the cloud session. Each stage stores into the cache and reads back
 * through getCachedAddresses, so one IPv6/IPv4 preference applies throughout.
 */
package app.dns;

import app.minerix.Minerix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.ActivityTracker;
import app.util.SdkLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;

import app.cloud2.CloudGameSession;
import app.cloud2.WsMessageSenderHolder;

import dns.result.DnsRequestIpResult;

import callback.DnsCallback;
import callback.DnsRequestCallback;

/**
 * DnsManager builds one instance and shuts its executor down in destroy.
 */
public class DnsAsyncParser extends DnsParser {

    private static final String TAG8 = "DnsAsyncParser";

    /**
     * All user callbacks are posted here, so onResult runs on the main looper whichever thread
     * finished the work.
     */
    private final Handler mainHandler;

    private final ThreadPoolExecutor executor;

    public DnsAsyncParser() {
        super();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // With a SynchronousQueue and no maximum, each submit runs at once on an idle or new
        // thread, and threads beyond three end after 30 idle seconds. Each async call holds two
        // threads, one waiting and one resolving.
        this.executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, new SynchronousQueue());
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    /**
     * An entry whose value still equals its key, ignoring case, is unresolved. Every early return
     * calls callback once with hostMap; otherwise one of the two request callbacks does.
     */
    private void getHostAddressList(Context activity,
                                    String tag,
                                    ConcurrentHashMap<String, String> hostMap,
                                    @NonNull DnsCallback callback
    ) {

        // With resolution off, hosts come back mapped to themselves.
        if (!DnsManager.getInstance().isEnabled()) {
            SdkLog.infoFormatted(TAG8, "[%s] getHostAddressList dnsFunctionEnabled is closed,result is %s", tag, hostMap.toString());
            callback.onResult(hostMap);
            return;
        }
        // Takes element 0 of the preferred list; hosts with nothing cached keep their own name.
        for (String s : hostMap.keySet()) {
            List<String> cachedAddresses = getCachedAddresses(DnsManager.getInstance().getDnsCache(), s);
            if (cachedAddresses != null && cachedAddresses.size() != 0) {
                String addr = cachedAddresses.get(0);
                hostMap.put(s, addr);
            }
        }


        if (allHostsCached(hostMap)) {
            SdkLog.infoFormatted(TAG8, "[%s] getHostAddressList all host is in cache: %s", tag, hostMap.toString());
            callback.onResult(hostMap);
            return;
        }

        // Only unresolved hosts that isValidHost accepts get a system lookup, and its results are
        // read back from the cache rather than used directly.
        for (Map.Entry<String, String> entry : hostMap.entrySet()) {
            String host = entry.getKey();
            if (host.equalsIgnoreCase(entry.getValue())) {
                if (ActivityTracker.isValidHost(host)) {
                    systemParseHost(host);
                    List<String> cachedAddresses = getCachedAddresses(DnsManager.getInstance().getDnsCache(), host);
                    if (cachedAddresses != null && cachedAddresses.size() != 0) {
                        String addr = cachedAddresses.get(0);
                        hostMap.put(host, addr);
                    }
                }
            }
        }
        if (allHostsCached(hostMap)) {
            SdkLog.infoFormatted(TAG8, "[%s] getHostAddressList all host is in cache after systemParseHost: %s", tag, hostMap.toString());
            callback.onResult(hostMap);
            return;
        }
        // Some valid host is still unresolved here; with openResolveIp off, the partial map is
        // returned.
        if (!DnsManager.getInstance().openResolveIp){
            SdkLog.infoFormatted(TAG8, "[%s] 307 is closed: %s", tag, hostMap);
            callback.onResult(hostMap);
            return;
        }
        // The request names every host, resolved or not.
        List<String> requestHosts = new ArrayList<>(hostMap.keySet());

        CloudGameSession wsMessageSender = WsMessageSenderHolder.getInstance(activity);
        String requestMsg = String.format("[%s] getDnsRequestIp 307 request start with host:%s", tag, requestHosts);
        SdkLog.info(TAG8, requestMsg);
        Minerix.recordEvent("12514",requestMsg);
        wsMessageSender.requestDnsIp(requestHosts, new DnsRequestCallback() {

            @Override
            public void onSuccess(List<DnsRequestIpResult.Result> results) {

                for (DnsRequestIpResult.Result result : results) {
                    if (result == null) {
                        continue;
                    }
                    // Stored under the result's url, so a host is filled below only if that url
                    // equals its key exactly.
                    addResolvedIps(DnsManager.getInstance().getDnsCache(), result);

                }

                // Resolved hosts are re-read too, and may switch list if the new data adds the
                // preferred family.
                for (String host : hostMap.keySet()) {
                    List<String> cachedAddresses = getCachedAddresses(DnsManager.getInstance().getDnsCache(), host);
                    if (cachedAddresses != null && cachedAddresses.size() != 0) {
                        String addr = cachedAddresses.get(0);
                        hostMap.put(host, addr);
                    }
                }
                String requestMsg = String.format("[%s] getDnsRequestIp success and parse result:%s", tag, hostMap);
                Minerix.recordEvent("12515", requestMsg);
                callback.onResult(hostMap);
                SdkLog.debug(TAG8, "DnsCache content after getDnsRequestIp parse:" + DnsManager.getInstance().getDnsCache().toString());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                SdkLog.infoFormatted(TAG8, "[%s] dnsRequestIpError got errorCode: %s，errorMsg:%s", tag, errorCode, errorMsg);
                String requestMsg = tag + " dnsRequestIpError:" + errorCode + ",msg:" + errorMsg;
                Minerix.recordEvent("12516", requestMsg);
                callback.onResult(hostMap);
            }
        });
    }

    /**
     * Returns at once; callback gets the map on the main thread after resolution or after the
     * timeout, whichever comes first. A null or empty hostList is reported and callback is never
     * called.
     */
    public void getHostAddressListAsync(@NonNull Context activity,
                                        @NonNull String tag,
                                        @NonNull List<String> hostList,
                                        @NonNull DnsCallback callback
    ) {
        if (hostList == null || hostList.size() == 0) {
            SdkLog.infoFormatted(TAG8, "[%s] Parameter not valid", tag);
            Minerix.recordUrlEncodedError("getHostAddressListAsync parameter not valid");
            return;
        }

        String requestMsg = String.format("[%s] getHostAddressListAsync enter with hostList:%s", tag, hostList);
        SdkLog.info(TAG8, requestMsg);
        Minerix.recordEvent("12502",requestMsg);

        ConcurrentHashMap<String, String> mHostAddressMap = new ConcurrentHashMap<>();
        for (String host : hostList) {
            mHostAddressMap.put(host, host);
            if (ActivityTracker.isIpv4Strict(host)) {
                DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV4, host, Arrays.asList(host));
            } else if (ActivityTracker.isIpv6Address(host)) {
                DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV6, host, Arrays.asList(host));
            }
        }

        try {
            // Resolution runs in a second task so that a blocking lookup or a slow reply cannot
            // hold this wait past its timeout.
            executor.submit(new Runnable() {

                private void parseHostsSync(Context activity,
                                            String tag,
                                            ConcurrentHashMap<String, String> hostMap,
                                            CountDownLatch countDownLatch) {
                    // The result only releases the latch; the outer task delivers the shared map
                    // itself.
                    getHostAddressList(activity, tag, hostMap, result -> {
                        if (countDownLatch != null) {
                            countDownLatch.countDown();
                        }
                    });
                }

                @Override
                public void run() {
                    Minerix.recordEvent("12506",String.format("[%s] getHostAddressListAsync start with hostList:%s", tag, hostList));
                    CountDownLatch countDownLatch = new CountDownLatch(1);

                    // Read when the task starts, so applyConfig affects calls made after it.
                    long waitingTimeout = DnsManager.dnsGetTimeout;
                    // Stays true unless the latch is released in time; errors are reported as a timeout.
                    boolean timeOut = true;
                    long startTime = System.currentTimeMillis();
                    try {
                        executor.submit(() -> parseHostsSync(activity, tag, mHostAddressMap, countDownLatch));

                        // False once waitingTimeout ms pass, 2000 by default. The inner task is
                        // not cancelled and may still write into the map after it is posted;
                        // ConcurrentHashMap lets both tasks touch it.
                        timeOut = !countDownLatch.await(waitingTimeout, TimeUnit.MILLISECONDS);
                    }  catch (Exception e) {
                        SdkLog.infoFormatted(TAG8, "[%s] call getHostAddressList got exception:%s", tag, e.toString());
                        uploadException(tag + " getHostAddressListAsync:", e);
                    } finally {
                        long endTime = System.currentTimeMillis();
                        long totalTime = endTime - startTime;

                        // Both branches post the same map; only the logged text differs.
                        if (timeOut) {
                            String requestMsg = String.format("[%s] getHostAddressListAsync timeOut,then call result:%s,usedTime: %d", tag, mHostAddressMap, totalTime);
                            SdkLog.info(TAG8, requestMsg);
                            if (mainHandler != null) {
                                Minerix.recordEvent("12507",URLEncoder.encode(requestMsg));
                                mainHandler.post(() -> callback.onResult(mHostAddressMap));
                            }
                        } else {
                            String requestMsg = String.format("[%s] getHostAddressListAsync success with result:%s,usedTime: %d", tag, mHostAddressMap, totalTime);
                            SdkLog.info(TAG8, requestMsg);
                            if (mainHandler != null) {
                                Minerix.recordEvent("12507",URLEncoder.encode(requestMsg));
                                mainHandler.post(() -> callback.onResult(mHostAddressMap));
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Reached if the outer submit throws; the map, with hosts mapped to themselves, still
            // goes to callback.
            SdkLog.infoFormatted(TAG8, "[%s] call getHostAddressListAsync got exception:%s", tag, e.toString());
            uploadException(tag + "getHostAddressListAsync", e);
            if (mainHandler != null) {
                mainHandler.post(() -> callback.onResult(mHostAddressMap));
            }
        }
    }

    private boolean allHostsCached(ConcurrentHashMap<String, String> hostMap) {
        for (Map.Entry<String, String> entry : hostMap.entrySet()) {
            String host = entry.getKey();
            if (host.equalsIgnoreCase(entry.getValue())) {
                if (ActivityTracker.isValidHost(host)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Skips results with an empty url, a non-zero code or no data. Type 1 goes to IPv4 and type 2
     * to IPv6, other types are dropped, and addAddresses rejects badly formed ips.
     */
    private void addResolvedIps(DnsCache dnsCache, DnsRequestIpResult.Result resultObj) {

        if (TextUtils.isEmpty(resultObj.url) || resultObj.code != 0) {
            return;
        }

        if (resultObj.data == null || resultObj.data.size() == 0) {
            return;
        }

        for (DnsRequestIpResult.Result.Data data : resultObj.data) {
            if (data.type == 1) {
                dnsCache.addAddresses(DnsManager.IpVersion.IPV4, resultObj.url, data.ips);
            } else if (data.type == 2) {
                dnsCache.addAddresses(DnsManager.IpVersion.IPV6, resultObj.url, data.ips);
            }
        }
    }


    /**
     * Blocks on InetAddress.getAllByName and keeps the system's order within each family. The
     * finally stores what was collected; after a failure both lists are empty and addAddresses
     * ignores them.
     */
    private void systemParseHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final List<String> ipv4s = new ArrayList<>();
        final List<String> ipv6s = new ArrayList<>();
        try {
            InetAddress[] addresses;

            addresses = InetAddress.getAllByName(url);

            for (InetAddress address : addresses) {
                if (address instanceof Inet4Address) {
                    ipv4s.add(address.getHostAddress());
                } else if (address instanceof Inet6Address) {
                    ipv6s.add(address.getHostAddress());
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            SdkLog.error(TAG8, "systemParseHost got error:" + e);
            uploadException("systemParseHost got error", e);
        } finally {
            DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV4, url, ipv4s);
            DnsManager.getInstance().getDnsCache().addAddresses(DnsManager.IpVersion.IPV6, url, ipv6s);
        }
    }
}
