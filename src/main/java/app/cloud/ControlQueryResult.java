/*
 * Result holding a list of ControlInfo2 entries on top of the BaseResult status fields.
 */
package app.cloud;

import java.util.List;

public class ControlQueryResult extends BaseResult {


    public List<ControlInfo2> controlInfos;

    public List<ControlInfo2> getControlInfos() {
        return controlInfos;
    }

    public void setControlInfos(List<ControlInfo2> controlInfos) {
        this.controlInfos = controlInfos;
    }

    @Override
    public String toString() {
        // Includes the inherited code, msg, errorCode, errorMsg and retryRequestCount; a null list
        // prints as null.
        return "ControlQueryResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                ", controlInfos=" + controlInfos +
                '}';
    }
}
