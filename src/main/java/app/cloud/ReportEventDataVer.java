/*
 * Base class for report event parameters. Every subclass inherits an eventDataVer field starting
 * at "1.0" and becomes Serializable through this class.
 */
package app.cloud;

import java.io.Serializable;

/**
 * 上报事件参数抽成的基础类
 */
public class ReportEventDataVer implements Serializable {
    public static final long serialVersionUID = 1L;
    public String eventDataVer = "1.0";

    @Override
    public String toString() {
        return "ReportEventDataVer{" +
                "eventDataVer='" + eventDataVer + '\'' +
                '}';
    }
}
