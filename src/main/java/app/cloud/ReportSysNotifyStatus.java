/*
 * Report parameter holding one cli string, set through setCli or the public field. toString prints
 * only cli and leaves out the inherited eventDataVer.
 */
package app.cloud;

/**
 * 上报事件参数
 */
public class ReportSysNotifyStatus extends ReportEventDataVer {
    public String cli;

    public ReportSysNotifyStatus() {
    }


    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }


    @Override
    public String toString() {
        return "ReportSysNotifyStatus{" +
                "cli='" + cli + '\'' +
                '}';
    }
}
