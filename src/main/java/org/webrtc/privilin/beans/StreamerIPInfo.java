/*
 * Turns the comma-separated address string from the streamer into report data, either as objects
 * or as JSON. Only the first two parts are used: the first is primary and the second is backup.
 * Each part is tagged IPv4 when Utils.isIpv4AddressWithPort accepts it, and IPv6 otherwise.
 * parseIPToJSON reads the same kind of string as a remote and local pair instead. Empty input
 * gives an empty list or an empty JSON object.
 */
package org.webrtc.privilin.beans;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.zallenor.Logging;
import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.privilin.util.Utils;

/**
 * IP信息, 用于上报相关数据
 */
public class StreamerIPInfo{
    public static final int IP_FORMAT_IPV4 = 0;
    public static final int IP_FORMAT_IPV6 = 1;
    public static final int IP_PRIORITY_PRIMARY = 0;
    public static final int IP_PRIORITY_BACKUP = 1;

    String ip;

    /**
     * One of the IP_FORMAT constants. Any text that the IPv4 check rejects, even a non-address, is
     * tagged IPv6.
     */
    int ipFormat;

    int ipPriority;

    /**
     * 将streamer 返回的所有ip 转换成用户解析ip List
     */
    public static List<StreamerIPInfo> parseIPList(String ipList) {
        List<StreamerIPInfo> streamerIPInfoList = new ArrayList<>();

        if (TextUtils.isEmpty(ipList)) {
            return streamerIPInfoList;
        }

        // split drops trailing empty strings, so "," yields a zero-length array. The length check
        // below depends on this.
        String[] ips = ipList.split(",");
        if (ips == null || ips.length == 0) {
            return streamerIPInfoList;
        }

        StreamerIPInfo streamerIPInfo = new StreamerIPInfo();

        streamerIPInfo.ip = ips[0];
        streamerIPInfo.ipFormat = Utils.isIpv4AddressWithPort(streamerIPInfo.ip) ? IP_FORMAT_IPV4 : IP_FORMAT_IPV6;
        streamerIPInfo.ipPriority = IP_PRIORITY_PRIMARY;

        streamerIPInfoList.add(streamerIPInfo);


        // Parts after the second are dropped, so "a,b,c" yields two entries.
        if (ips.length > 1) {
            StreamerIPInfo streamerIPInfo1 = new StreamerIPInfo();
            streamerIPInfo1.ip = ips[1];
            streamerIPInfo1.ipFormat = Utils.isIpv4AddressWithPort(streamerIPInfo1.ip) ? IP_FORMAT_IPV4 : IP_FORMAT_IPV6;
            streamerIPInfo1.ipPriority = IP_PRIORITY_BACKUP;

            streamerIPInfoList.add(streamerIPInfo1);
        }

        return streamerIPInfoList;
    }

    /**
     * 将streamer 返回的所有ip 转换成JSONObject， 用于上报
     */
    public static JSONObject parseIPListToJSON(String ipList) {
        JSONObject result = new JSONObject();

        if (TextUtils.isEmpty(ipList)) {
            return result;
        }

        JSONArray jsonArray = new JSONArray();

        // As above, "," splits to an empty array, so the result stays {} with no "ipList" key.
        String[] ips = ipList.split(",");
        if(ips == null || ips.length == 0) {
            return result;
        }

        // put declares JSONException. If it is thrown, the message is logged and the object is
        // returned without "ipList".
        try {
            JSONObject ipinfo = new JSONObject();
            ipinfo.put("ip", ips[0]);
            ipinfo.put("ipFormat", Utils.isIpv4AddressWithPort(ips[0])?IP_FORMAT_IPV4:IP_FORMAT_IPV6);
            ipinfo.put("ipPriority", IP_PRIORITY_PRIMARY);

            jsonArray.put(ipinfo);

            if (ips.length > 1) {
                JSONObject ipinfo1 = new JSONObject();
                ipinfo1.put("ip", ips[1]);
                ipinfo1.put("ipFormat", Utils.isIpv4AddressWithPort(ips[1])?IP_FORMAT_IPV4:IP_FORMAT_IPV6);
                ipinfo1.put("ipPriority", IP_PRIORITY_BACKUP);

                jsonArray.put(ipinfo1);
            }

            result.put("ipList", jsonArray);

        } catch (Exception e) {
            Logging.d("StreamerIPInfo", e.getMessage());
        }

        return result;
    }

    /**
     * 将streamer 返回的远端实际出口ip, 用户本地的出口ip 转换成JSONObject， 用于上报
     */
    public static JSONObject parseIPToJSON(String ipList) {
        JSONObject result = new JSONObject();

        if (TextUtils.isEmpty(ipList)) {
            return result;
        }

        JSONArray jsonArray = new JSONArray();

        String[] ips = ipList.split(",");
        if(ips == null || ips.length < 2) {
            return result;
        }

        try {
            JSONObject ipinfo = new JSONObject();
            ipinfo.put("remoteIp", ips[0]);
            ipinfo.put("localIp", ips[1]);
            // The format is judged from the remote address only.
            ipinfo.put("ipFormat", Utils.isIpv4AddressWithPort(ips[0])?IP_FORMAT_IPV4:IP_FORMAT_IPV6);

            jsonArray.put(ipinfo);

            result.put("ipList", jsonArray);
        } catch (Exception e) {
            Logging.d("StreamerIPInfo", e.getMessage());
        }

        return result;
    }
}
