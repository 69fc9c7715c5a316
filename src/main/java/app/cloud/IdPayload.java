/*
 * Serializable payload holding one boxed Long id, which may be null.
 */
package app.cloud;

public class IdPayload implements Payload {
    public Long id;
}
