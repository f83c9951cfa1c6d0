package storage.mmkv

/**
 * A named key-value store. Ints and longs take the value first, as in putInt(value, key).
 */
interface KeyValueStore {
    fun putString(key: String, value: String)

    fun getString(key: String, defValue: String?): String?

    fun putInt(value: Int, key: String)

    fun getInt(key: String, defValue: Int): Int

    fun putLong(value: Long, key: String)

    fun getLong(key: String): Long

    fun getBoolean(key: String): Boolean

    fun remove(key: String)

    fun clear()

    fun containsKey(key: String): Boolean = getString(key, null) != null
}

/**
 * The registry's name for a key-value store.
 */
typealias Storage = KeyValueStore
