package config;

/**
 * Options of a WebSocketConnection. Intervals and timeouts are in seconds except the connect,
 * socket read and reconnect times, which are in milliseconds. Sizes are in bytes.
 */
public class ConnectionConfig {
    // keep-alive: a ping every pingInterval s (0: none), pingTimeout s to wait for its pong, and
    // the connection fails after timeoutCountMax missed pongs in a row
    private int pingInterval = 10;
    private int pingTimeout = 5;
    private int timeoutCountMax = 3;
    // largest frame written in one go, also the size of the socket stream buffers
    private int bufferSize = 128 * 1024;
    // largest message accepted from the server, and largest message sent
    private int recvBufferSize = 128 * 1024;
    private int sendBufferSize = 128 * 1024;
    private int reconnectInterval = 0;
    private int connectTimeout = 6000;
    private int readTimeout = 0;
    private int reconnectLimit = 0;
    private int soTimeout = 0;
    private boolean tcpNoDelay = true;
    private String[] tlsProtocols = null;
    private int handshakeTimeout = 10;
    private int retryCount = 0;
    private int retryInterval = 0;
    private int retryLimit = 0;

    public ConnectionConfig() {
    }

    public ConnectionConfig(ConnectionConfig other) {
        this.pingInterval = other.pingInterval;
        this.pingTimeout = other.pingTimeout;
        this.timeoutCountMax = other.timeoutCountMax;
        this.bufferSize = other.bufferSize;
        this.recvBufferSize = other.recvBufferSize;
        this.sendBufferSize = other.sendBufferSize;
        this.reconnectInterval = other.reconnectInterval;
        this.connectTimeout = other.connectTimeout;
        this.readTimeout = other.readTimeout;
        this.reconnectLimit = other.reconnectLimit;
        this.soTimeout = other.soTimeout;
        this.tcpNoDelay = other.tcpNoDelay;
        this.tlsProtocols = other.tlsProtocols;
        this.handshakeTimeout = other.handshakeTimeout;
        this.retryCount = other.retryCount;
        this.retryInterval = other.retryInterval;
        this.retryLimit = other.retryLimit;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    public int getPingTimeout() {
        return pingTimeout;
    }

    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }

    public int getTimeoutCountMax() {
        return timeoutCountMax;
    }

    public void setPingTimeoutCount(int timeoutCountMax) {
        this.timeoutCountMax = timeoutCountMax;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getRecvBufferSize() {
        return recvBufferSize;
    }

    public void setRecvBufferSize(int recvBufferSize) {
        this.recvBufferSize = recvBufferSize;
    }

    public int getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public String[] getTlsProtocols() {
        return tlsProtocols;
    }

    public int getHandshakeTimeout() {
        return handshakeTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
