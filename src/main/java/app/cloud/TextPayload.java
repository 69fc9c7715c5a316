/*
 * Serializable payload holding a single text string, which may be null.
 */
package app.cloud;

public class TextPayload implements Payload {
    public String text;
}
