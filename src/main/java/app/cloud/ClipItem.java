/*
 * One clipboard entry: a MIME type string, such as the declared plain text, HTML or URL-list
 * constants, and its content text.
 */
package app.cloud;

public class ClipItem {
    public ClipItem() {
    }

    /**
     * 没有格式的文本数据
     */
    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * 带html标签格式的文本数据
     */
    public static final String MIME_TEXT_HTML = "text/html";

    /**
     * 网页地址列表
     */
    public static final String MIME_URL_LIST = "text/url-list";

    public String type;
    public String content;
}
