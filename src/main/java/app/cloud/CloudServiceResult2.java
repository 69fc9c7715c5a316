/*
 * BaseResult extended with the fields of a cloud service reply: IDs and status, WebRTC and address
 * details, server info, token, client location, the configure response, IP and URL.
 */
package app.cloud;

public class CloudServiceResult2 extends BaseResult {
    public  String uid;
    public  String status;
    public  String statusReason;
    public  String cid;
    public  String resultId;
    public  WebRtcInfo webRtcInfo;
    public  InputSettings addressInfo;
    public  GsmAddressInfo gsmAddressInfo;
    public FileListRequest serverInfo;
    public  String token;
    public  String province;
    public  String city;
    public  String isp;
    public  String region;
    public ConfigureResult configureResponse;
    public String ip;
    public String url;
}
