/*
 * Serializable payload holding a protocol string and a host string.
 */
package app.cloud;

public class ResolutionAddress implements Payload {
    public String protocol;
    public String host;
}
