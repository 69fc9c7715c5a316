/*
 * Payload carrying a user ID, a token and a client ID together.
 */
package app.cloud;

public class ClientIdentity implements Payload {
    public String userId;
    public String token;
    public String clientId;
}
