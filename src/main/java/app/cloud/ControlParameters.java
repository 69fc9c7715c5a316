/*
 * Control request payload with identity fields, input method type, streaming types, client network
 * location, routing IP and extra data. timeZone is filled at construction with the short,
 * non-daylight name of the default zone in US English. enlargeBitRate stays null unless set.
 */
package app.cloud;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ControlParameters implements Payload {
    public String masterId;
    public String pin;
    public int imeType;
    public List<String> streamingTypes;
    public String clientISP;
    public String clientProvince;
    public String clientCity;
    public String routingIp;
    public String ext;
    public int extraCount;
    /** 设备的时区信息 */
    public String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);;

    /**
     *  是否支持放大码率  默认：null
     */
    public Boolean enlargeBitRate = null;

    /**
     * Fields print in a different order from their declaration, with enlargeBitRate before
     * timeZone. Null strings appear as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "ControlParameters{" +
                "masterId='" + masterId + '\'' +
                ", pin='" + pin + '\'' +
                ", imeType=" + imeType +
                ", streamingTypes=" + streamingTypes +
                ", clientISP='" + clientISP + '\'' +
                ", clientProvince='" + clientProvince + '\'' +
                ", clientCity='" + clientCity + '\'' +
                ", routingIp='" + routingIp + '\'' +
                ", ext='" + ext + '\'' +
                ", enlargeBitRate=" + enlargeBitRate +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }
}
