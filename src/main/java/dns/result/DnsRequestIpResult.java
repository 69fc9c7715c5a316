/*
 * Holds a reply made of the BaseResult status fields plus a list of Result entries. Each entry
 * carries its own code, message, url and priority type, and a list of Data items, each with a type
 * and IP strings.
 */
package dns.result;

import java.util.List;

import app.cloud.BaseResult;

public class DnsRequestIpResult extends BaseResult {
    public List<Result> result;

    @Override
    public String toString() {
        // The inherited fields print first, then the result list, whose entries print through
        // their own toString. A null list prints as null.
        return "DnsRequestIpResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", retryRequestCount=" + retryRequestCount +
                ", result=" + result +
                '}';
    }

    public static class Result {
        public int code;
        public String msg;
        public String url;
        public List<Data> data;
        public int priorityType;

        @Override
        public String toString() {
            return "Result{" +
                    "code=" + code +
                    ", data=" + data +
                    ", msg='" + msg + '\'' +
                    ", priorityType=" + priorityType +
                    ", url='" + url + '\'' +
                    '}';
        }

        public static class Data {
            public int type;
            public List<String> ips;

            @Override
            public String toString() {
                // The ips list is printed under the label ip. Null fields print as null, so partly
                // filled objects can be logged.
                return "Data{" +
                        "ip=" + ips +
                        ", type=" + type +
                        '}';
            }
        }
    }
}
