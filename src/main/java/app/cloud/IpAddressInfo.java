/*
 * Turns a comma-separated string of IPs into at most two prioritized entries, either as
 * IpAddressInfo objects or as a JSON object, marking each by whether ActivityTracker.isValidIp
 * accepts it.
 */
package app.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityTracker;
import app.util.SdkLog;
import org.json.JSONArray;
import org.json.JSONObject;

public class IpAddressInfo {
    /**
     * The format code reads inverted from a boolean: a valid IP gets 0 and an invalid one 1;
     * priority is 0 for the first entry and 1 for the second.
     */
    public static final int FORMAT_INVALID = 1;
    public static final int FORMAT_VALID = 0;
    public static final int PRIORITY_FIRST = 0;
    public static final int PRIORITY_SECOND = 1;
    public String ip;
    public int ipFormat;
    public int ipPriority;

    /**
     * Only the first two comma-separated entries are used: input a,b,c gives a at priority 0 and b
     * at priority 1, and c is dropped. Entries are not trimmed, so a space after a comma stays in
     * ip. Null or empty input gives an empty list.
     */
    public static List<IpAddressInfo> parseIpList(String ipList) {
        List<IpAddressInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(ipList)) {
            return list;
        }
        String[] split = ipList.split(",");
        // A lone comma splits to a zero-length array because trailing empty strings are removed,
        // so such input also yields an empty list.
        if (split != null && split.length != 0) {
            IpAddressInfo ipInfo = new IpAddressInfo();
            ipInfo.ip = split[0];
            ipInfo.ipFormat = ActivityTracker.isValidIp(ipInfo.ip) ? FORMAT_VALID : FORMAT_INVALID;
            ipInfo.ipPriority = PRIORITY_FIRST;
            list.add(ipInfo);
            if (split.length > 1) {
                IpAddressInfo ipInfo1 = new IpAddressInfo();
                ipInfo1.ip = split[1];
                ipInfo1.ipFormat = ActivityTracker.isValidIp(ipInfo1.ip) ? FORMAT_VALID : FORMAT_INVALID;
                ipInfo1.ipPriority = PRIORITY_SECOND;
                list.add(ipInfo1);
            }
        }
        return list;
    }

    /**
     * Parses as parseIpList does but builds {ipList: [{ip, ipFormat, ipPriority}, ...]}. Empty
     * input, or an exception while building, returns an object without ipList, since that key is
     * put only after both entries succeed; the exception is logged under the tag StreamerIPInfo.
     */
    public static JSONObject buildIpListJson(String ipList) {
        JSONObject ipListJson = new JSONObject();
        if (TextUtils.isEmpty(ipList)) {
            return ipListJson;
        }
        JSONArray array = new JSONArray();
        String[] split = ipList.split(",");
        if (split != null && split.length != 0) {
            try {
                JSONObject ipJson = new JSONObject();
                ipJson.put("ip", split[0]);
                ipJson.put("ipFormat", ActivityTracker.isValidIp(split[0]) ? FORMAT_VALID : FORMAT_INVALID);
                ipJson.put("ipPriority", PRIORITY_FIRST);
                array.put(ipJson);
                if (split.length > 1) {
                    JSONObject ipJson2 = new JSONObject();
                    ipJson2.put("ip", split[1]);
                    ipJson2.put("ipFormat", ActivityTracker.isValidIp(split[1]) ? FORMAT_VALID : FORMAT_INVALID);
                    ipJson2.put("ipPriority", PRIORITY_SECOND);
                    array.put(ipJson2);
                }
                ipListJson.put("ipList", array);
            } catch (Exception e) {
                SdkLog.error("StreamerIPInfo", e.getMessage());
            }
        }
        return ipListJson;
    }
}
