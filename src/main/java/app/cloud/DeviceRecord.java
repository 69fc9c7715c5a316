/*
 * Device record result carrying id, name, groups, type and location; the JSON field "did" maps to
 * deviceId.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 设备记录类
 */
public class DeviceRecord extends BaseResult {
    /**
     * 设备ID
     */
    @JSONField(name = "did")
    public long deviceId;
    /**
     * 姓名
     */
    public String name;
    /**
     * 团体
     */
    public List<String> groups;
    public String type;
    public String location;

}
