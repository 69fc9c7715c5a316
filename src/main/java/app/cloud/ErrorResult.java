/*
 * ResultBase subclass whose detail field nests a ResultWithText.
 */
package app.cloud;

public class ErrorResult extends ResultBase {
    public ResultWithText detail;
}
