/*
 * Abstract base that gives each result subclass a code, a message and a type, and declares no
 * methods.
 */
package app.cloud;

public abstract class ResultBase {
    public int resultCode;
    public String resultMessage;
    public int resultType;
}
