/*
 * Key and value string pair whose toString wraps each value in single quotes.
 */
package app.cloud;

public class CommonMeta {
    public String key;
    public String value;

    @Override
    public String toString() {
        return "CommonMeta{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
