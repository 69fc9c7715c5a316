/*
 * Status payload with a code, a uid and a description; toString returns its fastjson JSON form.
 */
package app.cloud;

import com.alibaba.fastjson.JSON;

public class JsonPayload {
    public final static int CODE_FAILURE = 101;
    public final static int CODE_SUCCESS = 100;
    public int code;
    public String uid;
    public String description;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
