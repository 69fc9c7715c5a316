package app.cloud;

/**
 * A message from the instance or transfer socket: its type, message id and payload text.
 */
public class ConnectionState {
    public int type;
    public int mid;
    public String payload;
}
