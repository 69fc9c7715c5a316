/*
 * ResultBase subclass whose item field carries an ItemListResponse.
 */
package app.cloud;

public class ResultWithItem extends ResultBase {
    public ItemListResponse item;

}
