package config;

/**
 * What the server's opening handshake reply tells the client: the subprotocol it chose, or null.
 */
public class HandshakeInfo {
    public final String protocol;

    public HandshakeInfo(String protocol) {
        this.protocol = protocol;
    }
}
