package app.cloud;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * JSON 有效载荷 2
 */
public class JsonPayload2 implements Serializable {
    /**
     * 类型
     */
    public String type;
    /**
     * 数据
     */
    public String data;

    /**
     * 获取 JSON 字符串表示
     *
     * @return JSON 字符串表示
     */
    @Override
    public String toString() {
        // Serialises through fastjson, so the text is the JSON form of type and data.
        return JSON.toJSONString(this);
    }
}
