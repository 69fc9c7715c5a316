package app.cloud;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化映射
 *
 * @param <T> T
 */
public class SerializableMap<T extends Serializable> implements Serializable {
    public Map<String, T> map;

    /**
     * 获取映射
     *
     * @return map
     */
    public Map<String, T> getMap() {
        return map;
    }

    /**
     * 转换JSON
     *
     * @return json
     */
    public String toJson() {
        // A null map gives an empty string, while an empty map gives "{}".
        if (map == null) {
            return "";
        }
        return JSONObject.toJSONString(map);
    }

    /**
     * 设置映射
     *
     * @param map 映射
     * @return map
     */
    public SerializableMap<T> setMap(Map<String, T> map) {
        // Keeps the caller's map reference, so later changes to that map show here. Returns this
        // so calls can be chained.
        this.map = map;
        return this;
    }

    /**
     * 默认构造函数
     */
    public SerializableMap() {
    }

    /**
     * 可序列化映射构造函数
     *
     * @param map 映射
     */
    public SerializableMap(Map<String, T> map) {
        this.map = map;
    }
}
