/*
 * Frame holding one text reference, fixed once set by the constructor.
 */
package app.message2;

public class StringResult extends Frame {
    public final String text;

    public StringResult(String str) {
        this.text = str;
    }
}
