/*
 * ResultBase subclass whose data field carries an InputSettings value.
 */
package app.cloud;

public class ResultWithRecord extends ResultBase {
    public InputSettings data;
}
