/*
 * Serializable payload with one boxed Long timestamp, which may be null.
 */
package app.cloud;

public class TimestampPayload implements Payload {
    public Long timestamp;
}
