/*
 * BaseResult extended with a request ID and a second error code and message.
 */
package app.cloud;

public class DetailedResult extends BaseResult {
    public String requestId;
    public String errorCode2;
    public String errorMsg2;
}
