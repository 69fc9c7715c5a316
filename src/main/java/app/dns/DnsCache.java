/*
 * Stores resolved addresses per host, with IPv4 and IPv6 in separate maps. Every method is
 * synchronized on the instance, which also guards the plain ArrayLists held in the maps. Lists
 * keep insertion order without duplicates, so element 0 is the earliest added address still
 * present.
 */
package app.dns;

import android.text.TextUtils;

import app.util.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;

public class DnsCache {

    /**
     * Keys are host strings as given; a case difference makes a separate entry.
     */
    private final ConcurrentHashMap<String, ArrayList<String>> ipv4Cache;

    private final ConcurrentHashMap<String, ArrayList<String>> ipv6Cache;

    public DnsCache() {
        this.ipv4Cache = new ConcurrentHashMap<>();
        this.ipv6Cache = new ConcurrentHashMap<>();

    }

    public synchronized void addAddresses(DnsManager.IpVersion ipv, @NonNull String url, @NonNull List<String> ips) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ips == null || ips.isEmpty()) {
            return;
        }
        final ConcurrentHashMap<String, ArrayList<String>> cache;
        if (ipv == DnsManager.IpVersion.IPV4) {
            cache = this.ipv4Cache;
        } else if (ipv == DnsManager.IpVersion.IPV6) {
            cache = this.ipv6Cache;
        } else {
            cache = null;
        }
        ArrayList<String> host = null;
        if (cache != null) {
            host = cache.get(url);
        }

        if (host == null) {
            host = new ArrayList<>();
            cache.put(url, host);
        }
        for (String ip : ips) {
            if ((ipv == DnsManager.IpVersion.IPV4 && !ActivityTracker.isIpv4Strict(ip))
                    || (ipv == DnsManager.IpVersion.IPV6 && !ActivityTracker.isIpv6Address(ip))) {
                continue;
            }

            if (!host.contains(ip)) {
                host.add(ip);
            }
        }
    }

    /**
     * Returns the stored list, not a copy, so later adds and removes show through; returns null
     * for an unknown url.
     */
    public synchronized List<String> getAddresses(DnsManager.IpVersion ipv, @NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final ConcurrentHashMap<String, ArrayList<String>> cache;
        if (ipv == DnsManager.IpVersion.IPV4) {
            cache = this.ipv4Cache;
        } else if (ipv == DnsManager.IpVersion.IPV6) {
            cache = this.ipv6Cache;
        } else {
            cache = null;
        }
        if (cache != null) {
            return cache.get(url);
        }
        return null;
    }

    /**
     * Empties both families; reset calls it, and so does onNetworkFailed when it has no host.
     */
    public synchronized void clear() {
        if (ipv4Cache != null) {
            ipv4Cache.clear();
        }
        if (ipv6Cache != null) {
            ipv6Cache.clear();
        }
    }

    /**
     * Removing the last ip drops the url key, so getAddresses then returns null rather than an
     * empty list; an unknown url or ip changes nothing.
     */
    public synchronized void removeAddress(DnsManager.IpVersion ipv, @NonNull String url, @NonNull String ip) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        final ConcurrentHashMap<String, ArrayList<String>> cache;
        if (ipv == DnsManager.IpVersion.IPV4) {
            cache = this.ipv4Cache;
        } else if (ipv == DnsManager.IpVersion.IPV6) {
            cache = this.ipv6Cache;
        } else {
            cache = null;
        }
        ArrayList<String> host = null;
        if (cache != null) {
            host = cache.get(url);
        }
        if (host == null) {
            return;
        }

        host.remove(ip);
        if (host.isEmpty()) {
            cache.remove(url);
        }
    }

    @Override
    public String toString() {
        return "DnsCache{" +
                "mIPV4Cache=" + ipv4Cache +
                ", mIPV6Cache=" + ipv6Cache +
                '}';
    }
}
