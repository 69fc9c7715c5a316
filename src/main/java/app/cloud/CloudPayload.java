/*
 * Serializable payload that pairs a token string with a UserInfo2 endpoint.
 */
package app.cloud;

public class CloudPayload implements Payload {
    public String token;
    public UserInfo2 endpoint;
}
