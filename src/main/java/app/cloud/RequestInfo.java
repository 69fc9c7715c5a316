package app.cloud;

/**
 * 请求信息类
 */
public class RequestInfo {
    /**
     * 状态
     */
    public int status = -1;
    /**
     * 消息
     */
    public String message = "";
    /**
     * 重试次数
     */
    public int retryCount = 0;
}
