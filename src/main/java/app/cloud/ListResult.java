/*
 * Result with a list of items, each holding a name, a type and a value.
 */
package app.cloud;

import java.util.List;

public class ListResult extends BaseResult {

    public List<Item> items;

    public class Item {
        public String name;
        public String type;
        public  String value;
    }
}
