package app.cloud;

/**
 * Host and log text of a report, sent as JSON.
 */
public class ReportEvent {
    public String host;
    public String log;

    public ReportEvent(String host, String log) {
        this.host = host;
        this.log = log;
    }
}
