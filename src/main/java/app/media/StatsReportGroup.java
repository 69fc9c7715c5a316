/*
 * Groups native stats reports under one microsecond timestamp; toString lists each report's own
 * text, one per line, in the map's value order.
 */
package app.media;

import java.util.Map;
import org.zallenor.CalledByNative;

public class StatsReportGroup {
    public final Map<String, StatsReport> reports;
    public final long timestampUs;

    public StatsReportGroup(long j, Map<String, StatsReport> map) {
        this.timestampUs = j;
        this.reports = map;
    }

    @CalledByNative
    public static StatsReportGroup create(long j, Map map) {
        return new StatsReportGroup(j, map);
    }

    public Map<String, StatsReport> getReports() {
        return this.reports;
    }

    public double getTimestampUs() {
        return this.timestampUs;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ timestampUs: ");
        sb.append(this.timestampUs);
        sb.append(", stats: [\n");
        // The flag puts ",\n" only between reports, so an empty map yields "{ timestampUs: N,
        // stats: [\n ] }".
        boolean first = true;
        for (StatsReport statsReport : this.reports.values()) {
            if (!first) {
                sb.append(",\n");
            }
            sb.append(statsReport);
            first = false;
        }
        sb.append(" ] }");
        return sb.toString();
    }
}
