/*
 * A Payload holding a status code and a list of IP strings. setIps stores the given list itself,
 * not a copy.
 */
package dns.result;

import java.util.List;

import app.cloud.Payload;

public class DnsIpResult implements Payload {

    public List<String> ips;
    public int code;

    public List<String> getIps() {
        return ips;
    }

    public int getCode() {
        return code;
    }

    public void setIps(List<String> ip) {
        this.ips = ip;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
