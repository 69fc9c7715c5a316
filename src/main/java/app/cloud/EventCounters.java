/*
 * Keeps a static, shared list of labelled counters; resetCounts zeroes each entry's count and
 * leaves its label, code, max and total unchanged.
 */
package app.cloud;

import java.util.Iterator;
import java.util.List;

public class EventCounters {
    public static List<Counter> entries;

    public static class Counter {
        public String label;
        public int code;
        public int max;
        public int total;
        public int count = 0;
    }


    public static void resetCounts() {
        // A null or empty list is left as it is.
        if (entries != null && entries.size() > 0) {
            Iterator<Counter> iterator = entries.iterator();
            while (iterator.hasNext()) {
                iterator.next().count = 0;
            }
        }
    }

}
