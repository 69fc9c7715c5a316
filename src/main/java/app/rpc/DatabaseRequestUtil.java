package app.rpc;

import java.util.HashMap;
import java.util.Map;

import rb.f0_2;

public class DatabaseRequestUtil {
    /**
     * Returns null when the request has no database query; otherwise returns a map with "sql" and
     * "arguments".
     */
    public static Map<String, Object> buildDatabaseMap(Request request) {
        f0_2 query = request.getDatabaseQuery();
        if (query != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("sql", query.c());
            hashMap.put("arguments", query.b());
            return hashMap;
        }
        return null;
    }
}
