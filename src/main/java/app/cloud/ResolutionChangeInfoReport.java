/*
 * Reports a resolution change from the current id and peak bit rate to a target id and peak bit
 * rate, together with the inherited eventDataVer.
 */
package app.cloud;

import java.io.Serializable;

public class ResolutionChangeInfoReport extends ReportEventDataVer implements Serializable {

    /**
     * The four values are set in argument order, and eventDataVer is left to ReportEventDataVer.
     */
    public ResolutionChangeInfoReport(String curResolutionId, String curPeakBitRate, String resolutionId, String resolutionPeakBitRate) {
        this.curResolutionId = curResolutionId;
        this.curPeakBitRate = curPeakBitRate;
        this.resolutionId = resolutionId;
        this.resolutionPeakBitRate = resolutionPeakBitRate;
    }

    /**
     * 当前分辨率
     */
    public String curResolutionId;
    public String curPeakBitRate;
    /**
     * 改变后分辨率
     */
    public String resolutionId;
    public String resolutionPeakBitRate;

    @Override
    public String toString() {
        // Lists the four values, then eventDataVer, each in single quotes.
        return "ReportChangeResolutionInfo{" +
                "curResolutionId='" + curResolutionId + '\'' +
                ", curPeakBitRate='" + curPeakBitRate + '\'' +
                ", resolutionId='" + resolutionId + '\'' +
                ", resolutionPeakBitRate='" + resolutionPeakBitRate + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }

}
