/*
 * Extends the change report with the auto-switch settings in force when a change starts: duration,
 * frozen time, detect interval and a percent, all kept as strings.
 */
package app.cloud;

import java.io.Serializable;

public class ResolutionChangeStartReport extends ResolutionChangeInfoReport implements Serializable {

    /**
     * 自动切换分辨率参数
     */
    public String autoSwitchDuration;

    /**
     * 自动切换分辨率冻结时间
     */
    public String autoSwitchFrozenTime;

    /**
     * 自动切换分辨率自动检测间隔
     */
    public String autoSwitchDetectInterval;

    /**
     * 百分比
     */
    public String percent;

    public ResolutionChangeStartReport(String curResolutionId, String curPeakBitRate, String resolutionId, String resolutionPeakBitRate, String autoSwitchDuration, String autoSwitchFrozenTime, String autoSwitchDetectInterval, String percent) {
        // The super call fills the current and target resolution fields first, so only the four
        // auto-switch values are set in this constructor.
        super(curResolutionId, curPeakBitRate, resolutionId, resolutionPeakBitRate);
        this.autoSwitchDuration = autoSwitchDuration;
        this.autoSwitchFrozenTime = autoSwitchFrozenTime;
        this.autoSwitchDetectInterval = autoSwitchDetectInterval;
        this.percent = percent;
    }

    @Override
    public String toString() {
        // The auto-switch values print first, then the inherited fields. resolutionId and
        // resolutionPeakBitRate appear under the labels preResolutionId and prePeakBitRate, and
        // eventDataVer comes last.
        return "ReportChangeResolutionStart{" +
                "autoSwitchDuration='" + autoSwitchDuration + '\'' +
                ", autoSwitchFrozenTime='" + autoSwitchFrozenTime + '\'' +
                ", autoSwitchDetectInterval='" + autoSwitchDetectInterval + '\'' +
                ", percent='" + percent + '\'' +
                ", curResolutionId='" + curResolutionId + '\'' +
                ", curPeakBitRate='" + curPeakBitRate + '\'' +
                ", preResolutionId='" + resolutionId + '\'' +
                ", prePeakBitRate='" + resolutionPeakBitRate + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }



}
