/*
 * Error message holder that substitutes a fixed lost-connection text for null.
 */
package app.message2;

public class ConnectionError {
    public final String message;

    public ConnectionError(String str) {
        this.message = str == null ? "WebSockets connection lost" : str;
    }
}
