/*
 * Report parameter carrying a single cancelType string. toString labels it type and leaves out the
 * inherited eventDataVer.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 上报事件参数
 */
public class ReportExitQueueInBGCancelType extends ReportEventDataVer implements Serializable {
    public String cancelType;

    @Override
    public String toString() {
        return "ReportExitQueueInBGCancelType{" +
                "type='" + cancelType + '\'' +
                '}';
    }
}
