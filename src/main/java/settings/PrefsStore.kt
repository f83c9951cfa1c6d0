/*
 * Wraps a named key-value store from MmkvRegistry and passes every key through transformKey before
 * reading or writing it. Each put records the transformed key, so clear deletes only the keys
 * written through this instance.
 */
package settings

import storage.mmkv.KeyValueStore
import storage.mmkv.MmkvRegistry

internal abstract class PrefsStore(val name: String) : KeyValueStore {

    /**
     * Transformed keys written through this instance, held only in memory; keys written by other
     * instances or before a restart are not removed by clear.
     */
    private val keys = mutableSetOf<String>()
    /**
     * Resolved on first access, so the registry lookup happens only when a value is first read or
     * written.
     */
    val store: KeyValueStore by lazy {
        MmkvRegistry.getStorage(name)
    }

    override fun putString(k: String, v: String) {
        // Recorded before the write so clear can find the key later; repeated writes collapse into
        // one set entry.
        keys += transformKey(k)
        store.putString(transformKey(k), v)
    }

    override fun getString(k: String, defaultValue: String?): String? {
        return store.getString(transformKey(k), defaultValue)
    }

    override fun putLong(l: Long, key: String) {
        keys += transformKey(key)
        store.putLong(l, transformKey(key))
    }

    override fun getLong(key: String): Long {
        return store.getLong(transformKey(key))
    }

    override fun getBoolean(key: String): Boolean {
        return store.getBoolean(transformKey(key))
    }

    override fun putInt(i: Int, k: String) {
        keys += transformKey(k)
        store.putInt(i, transformKey(k))
    }

    override fun getInt(k: String, defaultValue: Int): Int {
        return store.getInt(transformKey(k), defaultValue)
    }

    override fun containsKey(k: String): Boolean {
        return store.containsKey(transformKey(k))
    }

    override fun remove(key: String) {
        // Dropping the key from the set keeps clear from removing it a second time.
        keys -= transformKey(key)
        store.remove(transformKey(key))
    }

    override fun clear() {
        // keys already holds transformed keys
        keys.forEach {
            store.remove(it)
        }
        keys.clear()
    }

    /**
     * Identity by default; every put, get, contains and remove maps its key through here, while
     * clear reuses the already transformed keys.
     */
    open fun transformKey(key: String): String {
        return key
    }

}
