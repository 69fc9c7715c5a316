/*
 * Collects error details as key/value pairs in a HashMap; put returns this for chaining and turns
 * a null value for the errorCode key into an empty string, while other keys keep null.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息
 */
public class ErrorInfo2 {
    public final Map<String, Object> map;

    public ErrorInfo2() {
        this.map = new HashMap<>();
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public ErrorInfo2 put(String key, Object value) {
        // 不允许为null
        if ( "errorCode".equals(key) && value==null ) {
            value = "";
        }
        this.map.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "map=" + map +
                '}';
    }
}
