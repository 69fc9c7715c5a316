/*
 * Name and enable pair; enable is a string, not a boolean, and prints quoted.
 */
package app.cloud;

public class SwitchInfo {

    public String name;
    public String enable;

    @Override
    public String toString() {
        return "SwitchInfo{" +
                "name='" + name + '\'' +
                ", enable='" + enable + '\'' +
                '}';
    }
}
