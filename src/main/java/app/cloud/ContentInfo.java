package app.cloud;

import java.util.ArrayList;

/**
 * 内容信息类
 */
public class ContentInfo {
    /**
     * 名称
     */
    public String name;
    /**
     * URL
     */
    public String url;
    /**
     * 描述
     */
    public String description;
    /**
     * 标记
     */
    public ArrayList<String> tags;
}
