/*
 * Holds the results of an IP lookup as public string fields with getters and setters. toJson
 * converts them to an org.json object by serializing with Gson and then reparsing the text.
 */
package com.media.atkit.beans;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IpConf {
    public String ip;
    public String ipType ;
    public String country;
    public String province;
    public String city;
    public String region;
    public String isp;

    public String getCity() {
        return city;
    }
    public String getCountry() {
        return country;
    }
    public String getIp() {
        return ip;
    }
    public String getIpType() {
        return ipType;
    }
    public String getIsp() {
        return isp;
    }
    public String getProvince() {
        return province;
    }
    public String getRegion() {
        return region;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setIpType(String ipType) {
        this.ipType = ipType;
    }
    public void setIsp(String isp) {
        this.isp = isp;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Going through Gson text makes the JSON keys equal the field names; if the reparse fails, the
     * stack trace is printed and null is returned, so callers must check for null.
     */
    public JSONObject toJson() {
        String jsonString = GsonUtils.toJson(this);
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
