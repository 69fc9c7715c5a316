package app.cloud;

import java.io.Serializable;

/**
 * 获取配置
 */
public class ReportGetConfig extends VersionedConfig implements Serializable {
    public static final long SERIAL_VERSION = 1L;
    public String appChannel; //渠道
    public String pkgName; //游戏的包名

    /**
     * Only the channel and package are set here; eventDataVer and retryRequestCount
     * come from VersionedConfig.
     */
    public ReportGetConfig(String appChannel, String pkgName) {
        this.appChannel = appChannel;
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        return "ReportGetConfig{" +
                "appChannel='" + appChannel + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                '}';
    }
}
