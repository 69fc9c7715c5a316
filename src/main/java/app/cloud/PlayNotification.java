/*
 * Serializable notification carrying an int type, a long value, an optional byte array and an
 * arbitrary payload object, with plain getters, setters and a readable toString.
 */
package app.cloud;

import java.io.Serializable;
import java.util.Arrays;

public class PlayNotification implements Serializable {
    public static final long serialVersionUID = 1L;
    public static final int TYPE_BINARY = 2;

    /**
     * Starts at -1 until setType runs, which keeps an unset type distinct from TYPE_BINARY and
     * other non-negative codes.
     */
    public int type = -1;
    public long value;
    public byte[] data;
    /**
     * Declared as Object, so Java serialization of the notification throws
     * NotSerializableException when the assigned payload is not Serializable.
     */
    public Object payload;

    public byte[] getData() {
        return data;
    }

    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every byte, so a large array makes a long string. A null array
        // prints null.
        return "PlayNotification{" +
                "type=" + type +
                ", value=" + value +
                ", data=" + Arrays.toString(data) +
                ", payload=" + payload +
                '}';
    }
}
