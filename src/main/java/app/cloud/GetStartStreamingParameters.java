/*
 * Payload carrying only the cid, which toString shows in quotes.
 */
package app.cloud;

public class GetStartStreamingParameters implements Payload {

    public  String cid;

    @Override
    public String toString() {
        return "GetStartStreamingParameters{" +
                "cid='" + cid + '\'' +
                '}';
    }
}
