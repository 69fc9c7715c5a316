/*
 * Report parameters for a configuration-service request. Stream type and APK type are added to the
 * inherited VersionedConfig fields, which supply the eventDataVer and retryRequestCount that
 * toString prints.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 上报请求配置服务事件参数
 */
public class ReportGetCloudService2 extends VersionedConfig implements Serializable {
    public static final long serialVersionUID4 = 1L;// 序列化id
    public String streamType;
    public String apkType;

    public ReportGetCloudService2(String streamType, String apkType) {
        // The superclass constructor runs first, so the inherited fields hold their defaults
        // before the two strings are stored.
        super();
        this.streamType = streamType;
        this.apkType = apkType;
    }

    @Override
    public String toString() {
        return "ReportGetCloudService2{" +
                "streamType='" + streamType + '\'' +
                ", apkType='" + apkType + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
