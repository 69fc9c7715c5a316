/*
 * BaseWsMessage specialised to a String payload; it adds nothing of its own.
 */
package app.cloud;

public class StringResult extends BaseWsMessage<String> {
}
