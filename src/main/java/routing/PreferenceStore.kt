/*
 * Keeps key-value entries in an in-memory map only, so they are lost when the process ends. Each
 * getter casts the stored value and falls back to a default.
 */
package routing

import storage.mmkv.KeyValueStore

object PreferenceStore : KeyValueStore {
    private val store = mutableMapOf<String, Any>()
    override fun clear() {
        store.clear()
    }

    override fun getBoolean(key: String): Boolean {
        // A missing entry, or one that is not a Boolean, reads as true.
        return store[key] as? Boolean ?: true
    }

    override fun getLong(key: String): Long {
        // A value stored with putInt reads as 0 here, because an Int is not a Long.
        return store[key] as? Long ?: 0L
    }

    override fun getString(
        key: String,
        array: String?
    ): String? {
        // The second argument is returned when the key is missing or its value is not a String.
        return (store[key] as? String) ?: array
    }

    override fun getInt(
        key: String,
        defaultValue: Int
    ): Int {
        return (store[key] as? Int) ?: defaultValue
    }

    override fun putInt(
        i: Int,
        key: String
    ) {
        store[key] = i
    }

    override fun putLong(
        l: Long,
        key: String
    ) {
        store[key] = l
    }

    override fun putString(
        key: String,
        value: String
    ) {
        store[key] = value
    }

    override fun remove(key: String) {
        store.remove(key)
    }
}
