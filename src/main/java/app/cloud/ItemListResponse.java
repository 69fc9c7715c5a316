/*
 * Paged ResultBase response: cursor, page position, size, total and ResolutionSpec items.
 */
package app.cloud;

import java.util.List;

public class ItemListResponse extends ResultBase {
    public String cursor;
    public String name;
    public int pageIndex;
    public int pageSize;
    public int total;

    public List<ResolutionSpec> items;
}
