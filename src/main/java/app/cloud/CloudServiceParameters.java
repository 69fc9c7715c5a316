/*
 * Holds the request parameters for getting a cloud service as public fields that callers fill in
 * directly. The fastjson JSONField annotations give two fields other keys: cloudId is read and
 * written as cid, and appName as pkgName. The boxed Boolean and Integer fields start as null and
 * the time zone is filled in at construction. Every other field starts at the Java default.
 * toString dumps almost every field on one line for logging.
 */
package app.cloud;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * GetCloudServiceParameters 的请求参数
 */
public class CloudServiceParameters implements Payload {

    public boolean syncRefresh;
    public boolean ahead;
    /**
     * Resolution values are kept as plain strings and are not parsed anywhere here.
     */
    public String viewResolution;

    public String routingIp;

    /**
     * Left null unless set; toString prints a null list as the word null.
     */
    public List<String> streamingTypes;


    /**
     * 是否支持2k配额
     */
    public boolean support2k;

    public int imeType;

    /**
     * 客户端输入法
     */
    public int clientImeType;


    public String archiveFromUserId;

    public String archiveFromBid;

    /**
     * Plain floats, so an unset value is 0.0 and cannot be told apart from an explicit zero.
     */
    public float anomalousLeft;
    public float anomalousRight;

    public boolean demoTest;
    /**
     * Boxed so that both ids can be absent, unlike demoTest, which is always true or false.
     */
    public Integer demoTestInterfaceId;
    public Integer demoTestInstanceId;


    /**
     * 是否为流量包登录
     */
    public boolean freeFlowTag;

    /**
     * Array of ability values; toString prints it with Arrays.toString, so the contents show
     * rather than the array identity.
     */
    public long[] sdkAbility;
    public int componentType;
    public String action;
    public String componentName;
    public IntentExtras extraData;

    /**
     * Set to false explicitly, which is the same value a boolean field would get by default.
     */
    public boolean h264SeiDataReportEnable = false;

    /**
     * fastjson object kept as is; toString includes it only when it is not null.
     */
    public JSONObject sdkUserDeviceInfo;

    public boolean isReapply;
    /**
     * Raw Map with no key or value types, so anything can be stored and callers must cast on
     * reading.
     */
    public Map richData;


    /** 设备的时区信息 */
    public String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);

    /**
     *  是否支持放大码率  默认：null
     */
    public Boolean enlargeBitRate = null;
    /**
     * keepAlive发送间隔时长
     */
    public Integer keepAliveTimeSeconds = null;
    public String extraId;
    /**
     * Nested user object; toString relies on its own toString for the text shown.
     */
    public UserInfo2 userInfo;

    /**
     * fastjson maps this field to the JSON key cid in both directions, so the payload and the Java
     * name differ.
     */
    @JSONField(name = "cid")
    public String cloudId;
    /**
     * Read and written under the JSON key pkgName.
     */
    @JSONField(name = "pkgName")
    public String appName;
    public String appChannel;
    public String channel;
    public String cToken;
    public String configInfo;
    /**
     * 环境类型
     */
    public String envType;

    /**
     * priority and playingTime are longs that default to 0 when not set.
     */
    public long priority;
    public long playingTime;
    public int orientation;
    public int clientType;
    public String resolution;
    public String payStr;

    public int bitRate;
    public int frameRate;
    public String resolutionName;
    public String resolutionValue;

    public String deviceType;
    public boolean isArchive;
    public String protoData;

    /**
     * A long with no unit stated here; toString prints the raw number.
     */
    public long noInputTimeout;

    public String clientISP;
    public String clientProvince;
    public String clientCity;
    public int streamingMode;

    /**
     * Boxed so it can stay null when not given; a primitive int would always carry 0.
     */
    public Integer devicePixelRatio = null;

    /**
     * 是否禁用自动码率
     */
    public Boolean disableAutoStream = null;
    /**
     * 云机游戏id
     */
    public String gameId;

    /**
     * Log lines begin with GetCloudServiceParametersV2 rather than the class name, so search logs
     * by that label. The fields print in a different order from their declaration.
     */
    @Override
    public String toString() {
        // sdkAbility and sdkUserDeviceInfo print only when non-null. Every other field always
        // prints, and a null string shows as 'null' in quotes.
        return "GetCloudServiceParametersV2{" +
                "extraId='" + extraId + '\'' +
                ", userInfo=" + userInfo +
                ", cloudId='" + cloudId + '\'' +
                ", appName='" + appName + '\'' +
                ", appChannel='" + appChannel + '\'' +
                ", channel='" + channel + '\'' +
                ", cToken='" + cToken + '\'' +
                ", configInfo='" + configInfo + '\'' +
                ", envType='" + envType + '\'' +
                ", priority=" + priority +
                ", playingTime=" + playingTime +
                ", orientation=" + orientation +
                ", clientType=" + clientType +
                ", resolution='" + resolution + '\'' +
                ", payStr='" + payStr + '\'' +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", resolutionName='" + resolutionName + '\'' +
                ", resolutionValue='" + resolutionValue + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isArchive=" + isArchive +
                ", protoData='" + protoData + '\'' +
                ", noInputTimeout=" + noInputTimeout +
                ", clientISP='" + clientISP + '\'' +
                ", clientProvince='" + clientProvince + '\'' +
                ", clientCity='" + clientCity + '\'' +
                ", syncRefresh=" + syncRefresh +
                ", ahead=" + ahead +
                ", viewResolution='" + viewResolution + '\'' +
                ", routingIp='" + routingIp + '\'' +
                ", streamingTypes=" + streamingTypes +
                ", support2k=" + support2k +
                ", imeType=" + imeType +
                ", clientImeType=" + clientImeType +
                ", archiveFromUserId='" + archiveFromUserId + '\'' +
                ", archiveFromBid='" + archiveFromBid + '\'' +
                ", anomalousLeft=" + anomalousLeft +
                ", anomalousRight=" + anomalousRight +
                ", demoTest=" + demoTest +
                ", demoTestInterfaceId=" + demoTestInterfaceId +
                ", demoTestInstanceId=" + demoTestInstanceId +
                ", freeFlowTag=" + freeFlowTag +
                (sdkAbility != null ? ", sdkAbility=" + Arrays.toString(sdkAbility) : "") +
                ", componentType=" + componentType +
                ", action='" + action + '\'' +
                ", componentName='" + componentName + '\'' +
                ", extraData=" + extraData +
                ", h264SeiDataReportEnable=" + h264SeiDataReportEnable +
                (sdkUserDeviceInfo != null ? ", sdkUserDeviceInfo=" + sdkUserDeviceInfo.toString() : "") +
                ", isReapply=" + isReapply +
                ", richData=" + richData +
                ", timeZone='" + timeZone + '\'' +
                ", enlargeBitRate=" + enlargeBitRate +
                ", keepAliveTimeSeconds=" + keepAliveTimeSeconds +
                ", devicePixelRatio=" + devicePixelRatio +
                ", disableAutoStream=" + disableAutoStream +
                ", gameId=" + gameId +
                ", streamingMode=" + streamingMode +
                '}';
    }
}
