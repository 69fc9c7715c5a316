/*
 * VersionedConfig report of a stream result with info and type strings; the constructor sets both,
 * and toString appends the inherited eventDataVer and retryRequestCount.
 */
package app.cloud;

/**
 * 获取视频流成功
 */
public class ReportStreamSuccess extends VersionedConfig {
    public String streamInfo; //流信息
    public String streamType; //流类型

    public ReportStreamSuccess(String streamInfo, String streamType) {
        this.streamInfo = streamInfo;
        this.streamType = streamType;
    }

    /**
     * The label reads ReportGetStreamSuc.
     */
    @Override
    public String toString() {
        return "ReportGetStreamSuc{" +
                "streamInfo='" + streamInfo + '\'' +
                ", streamType='" + streamType + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
