package ixretra;

import java.io.File;
import java.util.HashMap;

/**
 * Reads settings written as "key:value,key:value". Each pair is split at its first ':', so a value
 * may itself hold ':'. Keys and values are trimmed, a pair without ':' is skipped, and a later key
 * replaces an earlier one.
 */
public class ConfigParser {
    public final HashMap<String, String> values = new HashMap<String, String>();

    public ConfigParser(String config) {
        parse(config);
    }

    /**
     * The defaults are read first, then the first line of the file overrides them key by key. A
     * null, missing or empty file leaves the defaults as they are.
     */
    public ConfigParser(File file, String defaults) {
        parse(defaults);
        parse(PathUtils.readFirstLine(file));
    }

    public final void parse(String config) {
        if (config == null || config.isEmpty()) {
            return;
        }

        for (String pair : config.split(",")) {
            int index = pair.indexOf(':');
            if (index <= 0) {
                continue;
            }
            values.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
        }
    }

    public String getValue(String key, String def) {
        String value = values.get(key);
        return (value == null) ? def : value;
    }

    public String getString(String key, String def) {
        return getValue(key, def);
    }

    /**
     * "1" and "true" are true, "0" and "false" are false (case ignored); anything else gives def.
     */
    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }

    /**
     * A missing key gives def. A value that is not a number throws NumberFormatException.
     */
    public int getInt(String key, int def) {
        String value = values.get(key);
        return (value == null) ? def : Integer.parseInt(value);
    }

    public long getLong(String key, long def) {
        String value = values.get(key);
        return (value == null) ? def : Long.parseLong(value);
    }
}
