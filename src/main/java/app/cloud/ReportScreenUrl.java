package app.cloud;

import java.io.Serializable;

/**
 * 报告屏幕网址
 */
public class ReportScreenUrl extends ReportEventDataVer implements Serializable {

    public String screenUrl;

    /**
     * The url is stored as given, null included. eventDataVer is inherited from ReportEventDataVer.
     */
    public ReportScreenUrl(String url)
    {
        this.screenUrl = url;
    }

    @Override
    public String toString(){
        return  "ReportScreenUrl{" +
                "screenUrl='" + screenUrl + '\'' +
                ", eventDataVer='"+ eventDataVer + '\'' +
                '}';
    }

}
