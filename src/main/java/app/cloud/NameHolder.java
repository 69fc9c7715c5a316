/*
 * Holds a single name string, readable through getName.
 */
package app.cloud;

public class NameHolder {
    public String name;

    public String getName() {
        return name;
    }

}
