/*
 * The type starts at -999, so an unset type can be told apart from a real 0.
 */
package hmcp.model;

public class ScreenConfig {
    public final static int DEFAULT_VALUE = -999;

    public int type = DEFAULT_VALUE;
    public String name;
    public String value;
}
