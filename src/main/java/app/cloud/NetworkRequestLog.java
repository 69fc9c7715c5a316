/*
 * Records one HTTP request for logging. It holds who made the request (uid, cid, packageName),
 * what was called (url, action, transId), start and response times, the DNS result, the outcome
 * and message, and which attempt it was.
 */
package app.cloud;

public class NetworkRequestLog {
    public String url;
    public String uid;
    public String cid;
    public String action;
    public String transId;
    public String packageName;

    public long startTime; // http调用的开始时间
    public long responseTime; // 收到http响应的时间和
    public String dns; // dns解析结果

    public String result; // 请求结果 success或failed
    /**
     * Stays -1 until a caller sets the attempt number.
     */
    public int index = -1; // 记录是第几次请求
    public String msg;    // 失败的信息

    public long time; //    失败的时间

    @Override
    public String toString() {
        // Prints every field as key:value, one per line, with dns shown under the label DNS just
        // before index.
        return "url:" + url + ",\n" +
                "uid:" + uid + ",\n" +
                "cid:" + cid + ",\n" +
                "action:" + action + ",\n" +
                "transId:" + transId + ",\n" +
                "packageName:" + packageName + ",\n" +
                "startTime:" + startTime + ",\n" +
                "responseTime:" + responseTime + ",\n" +
                "result:" + result + ",\n" +
                "msg:" + msg + ",\n" +
                "time:" + time + ",\n" +
                "DNS:" + dns + ",\n" +
                "index:" + index;
    }
}
