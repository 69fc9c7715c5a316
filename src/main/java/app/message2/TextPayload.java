/*
 * Frame carrying a text string that callers may replace later.
 */
package app.message2;

public class TextPayload extends Frame {
    public String text;

    public TextPayload(String str) {
        this.text = str;
    }
}
