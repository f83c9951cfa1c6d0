/*
 * Keeps key-value pairs in a memory map mirrored to a database table. The constructor loads every
 * stored row, and put and remove change the map at once while queuing the matching row write on
 * the executor. Both methods are synchronized, so their writes are submitted in call order.
 */
package app.download.storage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import cache.TableCache;

import thread.ExecutorHolder;

public class ClientStorage<K, V> {
    public final MemoryCache memoryCache;
    public final ThreadPoolExecutor executor;
    public final TableCache storage;

    public final synchronized V remove(K key) {
        this.executor.execute(new StorageRunnable(this, key, null, 2));
        // Queues the delete before dropping the memory entry, and returns the value held in memory
        // or null.
        return (V) ((ConcurrentHashMap) this.memoryCache.entries).remove(key);
    }

    public final synchronized void put(K key, V value) {
        // Chooses update (mode 1) when memory already holds the key and insert (mode 0) when it
        // does not.
        if (((ConcurrentHashMap) this.memoryCache.entries).get(key) != null) {
            this.executor.execute(new StorageRunnable(this, key, value, 1));
            MemoryCache cache = this.memoryCache;
            cache.put(key, value);
            return;
        }
        this.executor.execute(new StorageRunnable(this, key, value, 0));
        MemoryCache cache2 = this.memoryCache;
        ((ConcurrentHashMap) cache2.entries).put(key, value);
    }

    public ClientStorage(TableCache versionAssetStorage) {
        this.memoryCache = new MemoryCache();
        this.executor = ExecutorHolder.newSingleThreadExecutor("client_download_storage");
        this.storage = versionAssetStorage;
        synchronized (this) {
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
            HashMap map = (HashMap) this.storage.loadAll();
            if (!map.isEmpty()) {
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    Object obj = map.get(next);
                    // Rows with a null key are removed from the loaded map and never copied into
                    // memory.
                    if (next == null) {
                        it.remove();
                    } else {
                        hashMap.put(next, obj);
                    }
                }
            }
            MemoryCache cache = this.memoryCache;
            cache.getClass();
            if (!hashMap.isEmpty()) {
                ((ConcurrentHashMap) cache.entries).putAll(hashMap);
            }
        }
    }
}
