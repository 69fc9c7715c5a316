/*
 * Message server connection details: address, server id, endpoint list and token.
 */
package app.cloud;

import java.util.List;

public class MsgServerInfo {
    public String url; // 地址
    public String serverId;
    public List<String> endpoints; // 终点
    public String token; // 令牌
}
