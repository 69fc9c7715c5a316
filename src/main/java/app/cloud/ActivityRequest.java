package app.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ActivityRequest implements Serializable {
    /**
     * The explicit names are the JSON keys; actionId is sent as actId.
     */
    @JSONField(name = "actId")
    public int actionId;         //活动号
    @JSONField(name = "clientTransId")
    public String clientTransId;  //流水号
    @JSONField(name = "random")
    public String random; //随机数
    @JSONField(name = "sdkType")
    public int sdkType;       //sdk类型
    @JSONField(name = "did")
    public String did;          //设备id
    @JSONField(name = "transId")
    public String transId;      //前追流水号
    @JSONField(name = "protocol")
    public String protocol;     //协议号
}
