/*
 * Reads link parameters out of one map that subclasses also reach through the protected field. The
 * strict reads (getValue, getBoolean, getInt and getLong) go through getValue, which tells an
 * absent key apart from a key mapped to null. getInt and getLong report a value that won't parse
 * with the same KeyNotFoundException as a missing key, so callers can't tell the two apart.
 * getIntOrDefault and getPid turn that exception into a fallback, and getString and the named
 * string getters fall back to "".
 */
package b3;

import java.util.HashMap;
import java.util.Map;

import render.error.KeyNotFoundException;

/**
 * The parameters of a store jump link ("host", "path" and the query values) with typed reads.
 * getValue and the typed getters throw KeyNotFoundException for a missing key; the named getters
 * give "" (or 0) instead.
 */
public class BaseParams {
    public static final String KEY_HOST = "host";
    public static final String KEY_PATH = "path";
    public static final String KEY_ID = "id";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_ENTER_ID = "enter_id";
    public static final String KEY_OPERATOR = "operator";
    public static final String KEY_MATCH_TYPE = "match_type";
    public static final String KEY_BACK = "goback";
    public static final String KEY_MODE = "m";
    public static final String KEY_TARGET = "t";

    protected final Map<String, Object> map;

    public BaseParams(Map<String, Object> map) {
        // A null map becomes an empty HashMap. A non-null map is kept as given, not copied, so put
        // writes through to the caller's map.
        this.map = map == null ? new HashMap<String, Object>() : map;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object getValue(String key) throws KeyNotFoundException {
        // This uses containsKey rather than a null check, so a key present with a null value
        // passes and getValue returns null.
        if (!map.containsKey(key)) {
            throw new KeyNotFoundException(key);
        }
        return map.get(key);
    }

    public boolean getBoolean(String key) throws KeyNotFoundException {
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Other values are judged by their text: "TRUE" and "1" give true, while "yes", "0" and a
        // null value (text "null") give false.
        String text = String.valueOf(value);
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public int getInt(String key) throws KeyNotFoundException {
        Object value = getValue(key);
        if (value instanceof Number) {
            // Numbers are narrowed: a Double 2.9 gives 2, and a Long beyond the int range wraps
            // around.
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            // Text that isn't a whole int, such as "12a", "3000000000" or a null value read as
            // "null", is reported as if the key were missing.
            throw new KeyNotFoundException(key);
        }
    }

    public long getLong(String key) throws KeyNotFoundException {
        Object value = getValue(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // As in getInt, text that isn't a long is reported as a missing key.
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new KeyNotFoundException(key);
        }
    }

    public String getString(String key) {
        Object value = map.get(key);
        // Unlike getValue, both an absent key and a null value give "", and any other value gives
        // its text, so an Integer 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        try {
            // Both a missing key and an unparsable value end in defaultValue.
            return getInt(key);
        } catch (KeyNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * The product id, 0 when missing or not a number.
     */
    public long getPid() {
        try {
            return getLong(KEY_ID);
        } catch (KeyNotFoundException e) {
            return 0L;
        }
    }

    public String getHost() {
        return getString(KEY_HOST);
    }

    public String getPath() {
        return getString(KEY_PATH);
    }

    public String getEnterId() {
        return getString(KEY_ENTER_ID);
    }

    public String getOperator() {
        return getString(KEY_OPERATOR);
    }

    public String getMatchType() {
        return getString(KEY_MATCH_TYPE);
    }

    public String getBackFlag() {
        return getString(KEY_BACK);
    }

    public String getMode() {
        return getString(KEY_MODE);
    }

    public String getTarget() {
        return getString(KEY_TARGET);
    }
}
