/*
 * BaseWsMessage specialised to String, adding nothing of its own.
 */
package app.cloud;

public class StringResponse extends BaseWsMessage<String> {

}
