/*
 * Generic message base with four string header fields and a typed data payload. Subclasses may
 * override isValid, which here always returns true.
 */
package app.cloud;

public abstract class BaseWsMessage<T> {
    public String type;
    public String cid;
    public String bid;
    public String mid;

    public T data;

    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return "BaseWsMessage{" +
                "type='" + type + '\'' +
                ", cid='" + cid + '\'' +
                ", bid='" + bid + '\'' +
                ", mid='" + mid + '\'' +
                ", data=" + data +
                '}';
    }
}
