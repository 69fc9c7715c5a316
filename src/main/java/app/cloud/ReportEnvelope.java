package app.cloud;

import java.io.Serializable;

/**
 * activityRequest is itself Serializable, so this field does not stop the envelope from
 * serializing.
 */
public class ReportEnvelope implements Serializable {
    public String userId; //用户id
    public String cid; //账户id
    public String protoData; //数据上报业务数据
    public String signature; //签名
    public String pkgName; //游戏包名
    public ActivityRequest activityRequest; //活动请求数据
}
