/*
 * Report parameter that names a switch and gives its status as two strings. The inherited
 * eventDataVer is carried along and printed by toString.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 上报事件参数
 */
public class ReportSwitchStatus extends ReportEventDataVer implements Serializable {
    public static final long serialVersionUID3 = 1L;// 序列化id

    public String name;
    public String status;

    public ReportSwitchStatus(String name, String status) {
        // The superclass constructor runs first, so eventDataVer already holds "1.0" when name and
        // status are set.
        super();
        this.name = name;
        this.status = status;
    }

    @Override
    public String toString() {
        return "ReportSwitchStatus{" +
                "name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }
}
