package app.download.storage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The in-memory side of a ClientStorage: the map reads are served from. Writes made here stay in
 * memory; ClientStorage mirrors its own writes to the table.
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class MemoryCache<K, V> {
    public final ConcurrentHashMap<K, V> entries = new ConcurrentHashMap<>();

    /**
     * Stores the value in memory only. A null value removes the key, since the map cannot hold
     * null.
     */
    public final void put(K key, V value) {
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }
}
