/*
 * Frame wrapping an Exception exactly as given, without a null check.
 */
package app.message2;

public class ExceptionResult extends Frame {
    public Exception exception;

    public ExceptionResult(Exception exc) {
        this.exception = exc;
    }
}
