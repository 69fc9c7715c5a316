/*
 * Plain data record of an index, an IP string, a time kept as text and an error message, with
 * getters, setters and a readable toString.
 */
package app.util;

public class TraceRouterInfo {

    /**
     * Index
     */
    public int index;

    /**
     * IP
     */
    public String ip;

    /**
     * 耗时
     */
    public String time;

    /**
     * 错误信息
     */
    public String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null one prints as 'null' inside quotes.
        return "TraceRouterInfo{" +
                "index=" + index +
                ", ip='" + ip + '\'' +
                ", time='" + time + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
