/*
 * Report holding two int values, first and second, both set by its only constructor.
 */
package sensor.report;

import app.cloud.VersionedConfig;

@SuppressWarnings("unused")
public class SensorPair extends VersionedConfig {
    public int first;
    public int second;

    public SensorPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
