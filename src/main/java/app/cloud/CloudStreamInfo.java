/*
 * Payload carrying a cloud id, app name and channel, signature, a UserInfo2 and a routing IP.
 */
package app.cloud;

public class CloudStreamInfo implements Payload {

    public String cloudId;
    public String appName;
    public String appChannel;
    public String signature;
    public UserInfo2 deviceInfo;
    public String routingIp;
}
