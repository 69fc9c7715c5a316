/*
 * Report carrying a list of SensorActionReport entries that starts empty rather than null;
 * toString prints each entry through its own toString.
 */
package sensor.report;

import java.util.ArrayList;
import java.util.List;

import app.cloud.VersionedConfig;

/**
 * @description 传感器操作列表
 */
public class SensorActionListReport extends VersionedConfig {

    public List<SensorActionReport> sensors = new ArrayList<>();

    @Override
    public String toString() {
        return "HmSensorActionListReport{" +
                "sensors=" + sensors +
                '}';
    }
}
