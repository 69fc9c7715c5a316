/*
 * Report parameters for a configuration-service request. App channel, package name, stream type
 * and APK type are added to the inherited VersionedConfig fields.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 上报请求配置服务事件参数
 */
public class ReportGetCloudService3 extends VersionedConfig implements Serializable {
    public static final long serialVersionUID6 = 1L;// 序列化id
    public String appChannel;
    public String pkgName;
    public String streamType;
    public String apkType;

    public ReportGetCloudService3(String appChannel, String pkgName, String streamType, String apkType) {
        // The superclass constructor runs first, so eventDataVer and retryRequestCount hold their
        // inherited defaults before the four strings are stored.
        super();
        this.appChannel = appChannel;
        this.pkgName = pkgName;
        this.streamType = streamType;
        this.apkType = apkType;
    }

    @Override
    public String toString() {
        // Includes the inherited eventDataVer and retryRequestCount after the four local strings,
        // so one line shows the whole report.
        return "ReportGetCloudService3{" +
                "appChannel='" + appChannel + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", streamType='" + streamType + '\'' +
                ", apkType='" + apkType + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
