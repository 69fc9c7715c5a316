/*
 * Serializable holder that groups one request payload with its session key, its session id and
 * three related objects.
 */
package app.cloud;

import java.io.Serializable;

public class CloudSessionBundle implements Serializable {
    public Payload request;

    public String sessionKey;
    public String sessionId;

    public ActivityRequest sessionInfo;
    public DeviceInfo controlRequest;
    public UploadCredentials streamRequest;
}
