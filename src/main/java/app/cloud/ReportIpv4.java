/*
 * Serializable VersionedConfig report carrying a URL and an IPv4 address string; the constructor
 * sets only these two, leaving eventDataVer and retryRequestCount to VersionedConfig, and toString
 * prints all four.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 获取ipv4上报
 */
public class ReportIpv4 extends VersionedConfig implements Serializable {
    public static final long SERIAL_VERSION = 1L;
    public String url;
    public String ipv4Address;// ipv4地址

    public ReportIpv4(String url, String ipv4Address) {
        this.url = url;
        this.ipv4Address = ipv4Address;
    }

    /**
     * The label reads ReportIPV4.
     */
    @Override
    public String toString() {
        return "ReportIPV4{" +
                "url='" + url + '\'' +
                ", ipv4Address='" + ipv4Address + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
