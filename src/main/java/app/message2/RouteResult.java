/*
 * Frame describing a route: path, separator, query and optional split parts, plus params and tag,
 * which no constructor sets.
 */
package app.message2;

import java.util.Map;

public class RouteResult extends Frame {
    public String path;
    public String[] parts;
    public String query;
    public String separator;
    public Map<String, String> params;
    public String tag;


    /**
     * parts stays null here; the four-argument form is the one that supplies them.
     */
    public RouteResult(String path2, String separator2, String query2) {
        this.path      = path2;
        this.separator = separator2;
        this.query     = query2;
        this.parts     = null;
    }

    public RouteResult(String path, String separator, String query, String[] parts) {
        this.path      = path;
        this.separator = separator;
        this.query     = query;
        this.parts     = parts;
    }

    /**
     * The single-path form defaults the separator to "/" and leaves query, parts and params null.
     */
    public RouteResult(String str) {
        this.path      = str;
        this.separator = "/";
        this.query     = null;
        this.parts     = null;
        this.params    = null;
    }
}
