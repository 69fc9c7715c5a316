package callback;

import java.util.List;

import dns.result.DnsRequestIpResult;

/**
 * Outcome of a SaaS DNS request (action 307): exactly one of onSuccess or onError is called.
 */
public interface DnsRequestCallback {
    void onSuccess(List<DnsRequestIpResult.Result> results);

    void onError(String errorCode, String errorMsg);
}
