/*
 * Reports the end of a resolution change. It carries the current and previous resolution ids and
 * peak bit rates, plus the interval since the last change.
 */
package app.cloud;

import java.io.Serializable;

/**
 * Every value is kept as a String and passed through as is, with no parsing here. eventDataVer is
 * inherited from ReportEventDataVer.
 */
public class ResolutionChangeEndReport extends ReportEventDataVer implements Serializable {

    /**
     * 当前分辨率
     */
    public String curResolutionId;
    public String curPeakBitRate;

    /**
     * 上一次分辨率
     */
    public String preResolutionId;
    public String prePeakBitRate;


    /**
     * 切换分辨率间隔
     */
    public String interval;

    /**
     * All five values are set in one step. eventDataVer is not touched, so it keeps whatever
     * ReportEventDataVer gives it.
     */
    public ResolutionChangeEndReport(String curResolutionId, String curPeakBitRate, String preResolutionId, String prePeakBitRate, String interval) {
        this.curResolutionId = curResolutionId;
        this.curPeakBitRate = curPeakBitRate;
        this.preResolutionId = preResolutionId;
        this.prePeakBitRate = prePeakBitRate;
        this.interval = interval;
    }

    @Override
    public String toString() {
        // toString quotes each value, so a null field prints as 'null', and eventDataVer comes
        // last.
        return "ReportChangeResolutionEnd{" +
                "curResolutionId='" + curResolutionId + '\'' +
                ", curPeakBitRate='" + curPeakBitRate + '\'' +
                ", preResolutionId='" + preResolutionId + '\'' +
                ", prePeakBitRate='" + prePeakBitRate + '\'' +
                ", interval='" + interval + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }
}
