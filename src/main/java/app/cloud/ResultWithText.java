/*
 * ResultBase subclass that adds one text string to the inherited result fields.
 */
package app.cloud;

public class ResultWithText extends ResultBase {
    public String text;
}
