/*
 * Carries one system notification: its notify text, cli, socketId and timestamp, all kept as
 * strings with plain getters and setters.
 */
package app.cloud;

public class SysNotifyMessage {
    public String notify;
    public String cli;
    public String socketId;
    public String timestamp;

    public String getCli() {
        return this.cli;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getNotify() {
        return this.notify;
    }

    public String getSocketId() {
        return this.socketId;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setSocketId(String socketId) {
        this.socketId = socketId;
    }

    @Override
    public String toString() {
        // Prints notify under the label hm_sys_config_notify and timestamp under
        // currentTimeMillis; the timestamp is the stored string, not a parsed value.
        return "HmSysNotify{" + "hm_sys_config_notify='" + this.notify + '\'' + ", cli='" + this.cli + '\'' + ", socketId='" + this.socketId + '\'' + ", currentTimeMillis='" + this.timestamp + '\'' + '}';
    }
}
