/*
 * Frame carrying a single name string, stored exactly as given.
 */
package app.message2;

public class NamedResult extends Frame {
    public String name;

    public NamedResult(String str) {
        this.name = str;
    }
}
