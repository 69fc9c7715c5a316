/*
 * Client network location, port, view resolution and reason fields on top of ResultBase.
 */
package app.cloud;

public class ClientNetInfo extends ResultBase {
    public String clientCity;
    public String clientISP;
    public String clientProvince;
    public int port;
    public String viewResolution;
    public String reason;
}
