/*
 * Turns a request's SqlCommand into a map with "sql" and "arguments" entries, or returns null when
 * the request carries no query.
 */
package app.rpc;

import java.util.HashMap;
import java.util.Map;

import com.tekartik.sqflite.SqlCommand;

public class DatabaseRequestUtil {
    public static Map<String, Object> buildDatabaseMap(Request request) {
        SqlCommand query = request.getDatabaseQuery();
        if (query != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("sql", query.getSql());
            // Stores the argument list as getRawSqlArguments returns it, without conversion.
            hashMap.put("arguments", query.getRawSqlArguments());
            return hashMap;
        }
        return null;
    }
}
