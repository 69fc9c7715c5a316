/*
 * A ResultBase response whose payload is a single ClientNetInfo body.
 */
package app.cloud;

public class ResponseWithBody extends ResultBase {

    public ClientNetInfo body;
}
