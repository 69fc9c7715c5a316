package app.cloud;

import java.util.List;

/**
 * Groups the register, configure and getCloudService request bodies with the activity ids in one
 * Payload object.
 */
public class GetCloudServiceParametersV3 implements Payload {

    /**
     *   register 请求参数
     */
    public ResultParams registerRequest;
    /**
     * configure  请求参数
     */
    public CloudAccessInfo configureRequest;
    /**
     * getCloudService请求参数
     */
    public CloudServiceParameters cloudServiceRequest;
    /**
     * 活动ID集合
     */
    public List<String> actIds;

    @Override
    public String toString() {
        return "GetCloudServiceParametersV3{" +
                "registerRequest=" + registerRequest +
                ", configureRequest=" + configureRequest +
                ", getCloudServiceRequestV2=" + cloudServiceRequest +
                ", actIds=" + actIds +
                '}';
    }
}
