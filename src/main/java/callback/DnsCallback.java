package callback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the host-to-address map of a DNS lookup. A host that could not be resolved is mapped
 * to itself.
 */
public interface DnsCallback {
    void onResult(ConcurrentHashMap<String, String> hostMap);
}
