/*
 * Parameter payload serialized by fastjson: cloudId, appName and signature go out under the keys
 * cid, pakName and sign, and every other field under its Java name. The fields cover app identity
 * and signature, queue reconnect and priority options, screen orientation and resolution, bit
 * rate, environment, routing IP and client location.
 */
package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

public class GetCloudServiceParameters implements Payload {
    @JSONField(name = "cid")
    public String cloudId;
    public int appId;
    @JSONField(name = "pakName")
    public String appName;
    public String appChannel;
    @JSONField(name = "sign")
    public String signature;
    public int priority;
    public long playingTime;//游玩时长
    public int confirm; //是否队列重连
    public int orientation; //屏幕方向
    public int clientType;
    public String knockKnock;
    public String resolution;
    public int opType;
    public String payStr;
    public int bitRate;
    public String envType; //环境类型
    public boolean isArchive;
    public String routingIp; // 调度域名解析出的ip地址
    /**
     * Boxed with a null default so the value can stay unset; fastjson by default leaves null
     * fields out of the JSON, whereas primitive fields such as bitRate are always written, as 0 or
     * false when never set.
     */
    public Boolean enlargeBitRate = null; // 是否增长码率
    /**
     * Null by default like enlargeBitRate, so this key is absent unless a value is set.
     */
    public Integer devicePixelRatio = null; // 设备像素比

    public boolean syncRefresh;
    public String clientISP;
    public String clientProvince;
    public String clientCity;
    public String viewResolution;

    /**
     * Uses the Java field names, not the JSON keys, so the log shows cloudId and appName where the
     * request carries cid and pakName.
     */
    @Override
    public String toString() {
        return "GetCloudServiceParameters{" +
                "cloudId='" + cloudId + '\'' +
                ", appId=" + appId +
                ", appName='" + appName + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", signature='" + signature + '\'' +
                ", priority=" + priority +
                ", playingTime=" + playingTime +
                ", confirm=" + confirm +
                ", orientation=" + orientation +
                ", clientType=" + clientType +
                ", knockKnock='" + knockKnock + '\'' +
                ", resolution='" + resolution + '\'' +
                ", opType=" + opType +
                ", payStr='" + payStr + '\'' +
                ", bitRate=" + bitRate +
                ", envType='" + envType + '\'' +
                ", isArchive=" + isArchive +
                ", syncRefresh=" + syncRefresh +
                ", clientISP='" + clientISP + '\'' +
                ", clientProvince='" + clientProvince + '\'' +
                ", clientCity='" + clientCity + '\'' +
                ", viewResolution='" + viewResolution + '\'' +
                ", routingIp='" + routingIp + '\'' +
                ", enlargeBitRate=" + enlargeBitRate +
                ", devicePixelRatio=" + devicePixelRatio +
                '}';
    }

}
