/*
 * Process-wide static store: a concurrent map of string values, plus maps and id counters for
 * listener lists and softly held page listeners. The two shown methods write only the string map
 * and ignore calls whose key or value is null or empty.
 */
package app.webcontainer;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ma.PageListener;
import oa.Item;

public final class PluginRegistry {
    public static final ConcurrentHashMap<String, String> stringValues = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, List<Item>> listenersByKey = new ConcurrentHashMap<>();
    /**
     * Starts at 1, as refIdGen below does.
     */
    public static final AtomicInteger listenerIdGen = new AtomicInteger(1);
    public static final ConcurrentHashMap<Integer, SoftReference<PageListener>> refsById = new ConcurrentHashMap<>();
    public static final AtomicInteger refIdGen = new AtomicInteger(1);

    public static void putValue(String str, String str2) {
        if (str != null && str.length() != 0 && str2 != null && str2.length() != 0) {
            ConcurrentHashMap<String, String> concurrentHashMap = stringValues;
            // A key that is already present is removed and put again, which leaves the same
            // mapping a single put would.
            if (concurrentHashMap.containsKey(str)) {
                concurrentHashMap.remove(str);
                concurrentHashMap.put(str, str2);
                return;
            }
            concurrentHashMap.put(str, str2);
        }
    }

    public static void putValueCopyKey(String str, String str2) {
        if (str != null && str.length() != 0 && str2 != null && str2.length() != 0) {
            // The concatenated key has the same characters as str, so this method writes the same
            // entry that putValue would for that key.
            String concat = "".concat(str);
            ConcurrentHashMap<String, String> concurrentHashMap = stringValues;
            if (concurrentHashMap.containsKey(concat)) {
                concurrentHashMap.remove(concat);
                concurrentHashMap.put(concat, str2);
                return;
            }
            concurrentHashMap.put(concat, str2);
        }
    }
}
