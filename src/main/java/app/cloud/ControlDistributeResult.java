/*
 * BaseResult that adds a list of ControlInfo2 entries, with a getter and setter that pass the list
 * reference in and out.
 */
package app.cloud;

import java.util.List;

public class ControlDistributeResult extends BaseResult {

    public List<ControlInfo2> controlInfos;

    public List<ControlInfo2> getControlInfos() {
        return controlInfos;
    }

    public void setControlInfos(List<ControlInfo2> value) {
        controlInfos = value;
    }

    /**
     * Replaces BaseResult's colon-joined format, printing the inherited fields and the list in one
     * brace-wrapped line.
     */
    @Override
    public String toString() {
        return "ControlDistributeResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                ", controlInfos=" + controlInfos +
                '}';
    }
}
