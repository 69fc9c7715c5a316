/*
 * Report holding a batch of timestamped sensor samples, each a float array; count is a separate
 * field that nothing here keeps equal to samples.size().
 */
package sensor.report;

import java.util.ArrayList;
import java.util.List;

import app.cloud.VersionedConfig;

public class SensorBatchReport extends VersionedConfig {

    /**
     * 本次携带的信息个数
     */
    public int count;

    /**
     * 本次携带的信息内容
     */
    public List<Sample> samples = new ArrayList<>();

    public static class Sample {
        public long timestamp;
        public float[] values;
    }
}
