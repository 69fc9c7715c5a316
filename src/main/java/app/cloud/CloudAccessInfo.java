/*
 * Holds the access parameters of one cloud session in public fields and renders them as a
 * semicolon-separated key=value string. Because it implements Payload, it is also Serializable.
 */
package app.cloud;

import java.util.List;
import java.util.ListIterator;

public class CloudAccessInfo implements Payload {
    public String type;
    public String accessKeyId;
    public String packageName;//包名
    public String appChannel;//渠道号
    public String sessionToken;
    public long[] sdkAbility;
    public boolean reduce;
    public String envType;
    public List<String> streamingTypes;

    public CloudAccessInfo() {
    }

    /**
     * Leaves out sessionToken and prints fields in a fixed order, ending with sdkAbility, which
     * has no trailing semicolon.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("accessKeyId=");
        sb.append(accessKeyId);
        sb.append(";");
        sb.append("packageName=");
        sb.append(packageName);
        sb.append(";");
        sb.append("appChannel=");
        sb.append(appChannel);
        sb.append(";");
        sb.append("type=");
        sb.append(type);
        sb.append(";");
        sb.append("envType=");
        sb.append(envType);
        sb.append(";");
        sb.append("isReduce=");
        sb.append(reduce);
        sb.append(";");
        sb.append("streamingTypes=");
        if (streamingTypes != null) {
            sb.append("[");
            ListIterator<String> items = streamingTypes.listIterator();
            while (items.hasNext()) {
                sb.append(items.next());
                // Every element except the last is followed by a comma, and the last closes with
                // "];". For example, a list of "tcp" and "udp" prints [tcp,udp];.
                sb.append(items.hasNext() ? "," : "];");
            }
        } else {
            sb.append("null");
        }
        sb.append("sdkAbility=");
        // Only the first element of sdkAbility is printed, so {5, 9} shows as 5. A null or empty
        // array prints null.
        if (sdkAbility != null && sdkAbility.length > 0) {
            sb.append(sdkAbility[0]);
        } else {
            sb.append("null");
        }
        return sb.toString();
    }
}
