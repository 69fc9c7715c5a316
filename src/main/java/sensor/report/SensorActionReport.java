/*
 * Describes one sensor action as an int type code with sampling and send periods and a from value.
 * Constructors chain, each longer form setting the earlier fields through the shorter one, and any
 * field left unset stays 0.
 */
package sensor.report;

import app.cloud.VersionedConfig;

/**
 * @description 传感器操作状态
 */
public class SensorActionReport extends VersionedConfig {

    /**
     * 操作的传感器类型
     */
    public int type;

    /**
     * 以微秒为单位的采样周期
     */
    public int samplingPeriodUs;

    /**
     * 以毫秒为单位的发送周期
     */
    public int sendPeriodMs;

    /**
     * Set only by the four-argument constructor or by direct assignment.
     */
    public int from;

    public SensorActionReport(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HmSensorActionReport{" +
                "type=" + type +
                ", samplingPeriodUs=" + samplingPeriodUs +
                ", sendPeriodMs=" + sendPeriodMs +
                ", from=" + from +
                '}';
    }

    public SensorActionReport(int type, int samplingPeriodUs, int sendPeriodMs) {
        this(type);
        this.samplingPeriodUs = samplingPeriodUs;
        this.sendPeriodMs = sendPeriodMs;
    }

    public SensorActionReport(int type, int samplingPeriodUs, int sendPeriodMs, int from) {
        this(type, samplingPeriodUs, sendPeriodMs);
        this.from = from;
    }
}
