/*
 * Frame wrapping a string map, stored by reference rather than copied.
 */
package app.message2;

import java.util.Map;

public class MapResult extends Frame {
    public Map<String, String> values;

    public MapResult(Map<String, String> map) {
        this.values = map;
    }
}
