/*
 * Frame whose message is never null: a null argument gets the default text.
 */
package app.message2;

public class ErrorResult extends Frame {
    public final String message;

    public ErrorResult(String str) {
        this.message = str == null ? "WebSockets connection lost" : str;
    }
}
