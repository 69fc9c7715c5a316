package org.webrtc.privilin.util;

import java.util.regex.Pattern;

/**
 * 地址格式判断
 */
public class Utils {
    private static final Pattern IPV4_WITH_PORT = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");

    /**
     * True for a dotted IPv4 address, with or without ":port", e.g. "10.0.0.1:8080". Anything
     * else, such as an IPv6 address, gives false.
     */
    public static boolean isIpv4AddressWithPort(String address) {
        return address != null && IPV4_WITH_PORT.matcher(address.trim()).matches();
    }
}
