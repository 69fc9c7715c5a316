package model;

/**
 * An instance message as it is reported (event 12054): its type, its operation and its payload
 * (Base64), as JSON.
 */
public class ReportEventInfo {
    public String type;
    public String operation;
    public String payload;

    public ReportEventInfo(String type, String operation, String payload) {
        this.type = type;
        this.operation = operation;
        this.payload = payload;
    }
}
