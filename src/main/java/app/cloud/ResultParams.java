/*
 * Payload carrying a numeric result code and its message.
 */
package app.cloud;

public class ResultParams implements Payload {
    public int resultCode;
    public String resultMsg;
}
