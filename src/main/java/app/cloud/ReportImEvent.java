/*
 * Input event report that extends ReportEventDataVer with input data, a status type and an input
 * method type, each with a getter and setter. toString also prints eventDataVer, which comes from
 * the superclass.
 */
package app.cloud;

/**
 * 上报输入事件结构体
 */
public class ReportImEvent extends ReportEventDataVer {
    public String inputData;
    public String statusType;

    /**
     * The no-argument constructor leaves all three string fields null.
     */
    public ReportImEvent() {
    }

    public ReportImEvent(String inputData) {
        this.inputData = inputData;
    }

    public String getImeType() {
        return imeType;
    }

    public void setImeType(String imeType) {
        this.imeType = imeType;
    }

    /**
     * Declared after its accessors. It is an ordinary field that the getter and setter read and
     * write.
     */
    public String imeType;

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        return "ReportImEvent{" +
                "inputData='" + inputData + '\'' +
                ", statusType='" + statusType + '\'' +
                ", imeType='" + imeType + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }

}
