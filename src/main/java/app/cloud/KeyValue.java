/*
 * A plain pair of a string key and a string value.
 */
package app.cloud;

public class KeyValue {
    public String value;
    public String key;
}
