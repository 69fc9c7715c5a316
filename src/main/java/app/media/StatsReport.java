/*
 * Holds one native stats record: a microsecond timestamp, a type, an id and a map of named values,
 * built by native code through create. toString prints the fixed fields and then every member,
 * formatting values through appendValue.
 */
package app.media;

import java.util.Map;
import org.zallenor.CalledByNative;

public class StatsReport {
    public final Map<String, Object> members;
    public final String id;
    public final long timestampUs;
    public final String type;

    public StatsReport(long timestampUs, String type, String id, Map<String, Object> members) {
        this.timestampUs = timestampUs;
        this.type = type;
        this.id = id;
        this.members = members;
    }

    @CalledByNative
    public static StatsReport create(long j, String str, String str2, Map map) {
        return new StatsReport(j, str, str2, map);
    }

    public String getId() {
        return this.id;
    }

    public Map<String, Object> getMembers() {
        return this.members;
    }

    /**
     * The long timestamp widens to double, which stays exact only up to 2^53 microseconds.
     */
    public double getTimestampUs() {
        return this.timestampUs;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Object arrays recurse inside brackets with ", " between items, strings are quoted without
     * escaping, and anything else uses append(Object), so null prints as null and a primitive
     * array prints its default toString; e.g. {"a", 1} yields ["a", 1].
     */
    public static void appendValue(StringBuilder sb, Object obj) {
        if (obj instanceof Object[]) {
            Object[] objArr = (Object[]) obj;
            sb.append('[');
            for (int i = 0; i < objArr.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                appendValue(sb, objArr[i]);
            }
            sb.append(']');
        } else if (obj instanceof String) {
            sb.append('\"');
            sb.append(obj);
            sb.append('\"');
        } else {
            sb.append(obj);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ timestampUs: ");
        sb.append(this.timestampUs);
        sb.append(", type: ");
        sb.append(this.type);
        sb.append(", id: ");
        sb.append(this.id);
        // Members appear in the map's own iteration order, and type and id above are printed
        // without quotes.
        for (Map.Entry<String, Object> entry : this.members.entrySet()) {
            sb.append(", ");
            sb.append(entry.getKey());
            sb.append(": ");
            appendValue(sb, entry.getValue());
        }
        sb.append(" }");
        return sb.toString();
    }
}
