/*
 * BaseResult with a URL, an IP and a minimum speed, all strings; toString embeds the base class's
 * own toString text.
 */
package app.cloud;

public class ResponseSpecialInfo extends BaseResult {
    public  String url;
    public  String ip;
    public  String minimumSpeed;
    @Override
    public String toString() {
        return "ResponseSpecialInfo{" +
                " " + super.toString() +
                ", url = " + url +
                ", ip = " + ip +
                ", minimumSpeed = " + minimumSpeed;

    }
}
