/*
 * Holds an id and value pair with getters; toString labels value as v.
 */
package app.cloud;

public class TipsInfo {
    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String id;
    public String value;

    @Override
    public String toString() {
        return "TipsInfo{" +
                "id='" + id + '\'' +
                ", v='" + value + '\'' +
                '}';
    }
}
