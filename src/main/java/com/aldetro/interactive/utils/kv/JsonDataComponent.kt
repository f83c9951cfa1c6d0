package com.aldetro.interactive.utils.kv

import com.google.gson.Gson
import storage.mmkv.KeyValueStore
import storage.mmkv.MmkvRegistry
import java.lang.reflect.Type

/**
 * One value of type [T] kept as JSON under [storeKey] in a key-value store, read once and then
 * served from memory.
 */
abstract class JsonDataComponent<T> {
    /**
     * The full generic type of [T], for parsing.
     */
    abstract val type: Type

    open val storeKey: String
        get() = javaClass.name

    protected open val store: KeyValueStore
        get() = MmkvRegistry.getStorage("default")

    /**
     * The value in memory, once read or written.
     */
    @Volatile
    protected var cachedValue: T? = null

    @Volatile
    private var loaded = false

    /**
     * The stored value, or null when nothing is stored or it can't be parsed.
     */
    fun getLocalValue(): T? {
        if (!loaded) {
            synchronized(this) {
                if (!loaded) {
                    val stored = parse(store.getString(storeKey, null))
                    if (cachedValue == null) cachedValue = stored
                    loaded = true
                }
            }
        }
        return cachedValue
    }

    open fun read(): T? = getLocalValue()

    /**
     * Stores [value]; null removes the stored value.
     */
    fun write(value: T?) {
        synchronized(this) {
            cachedValue = value
            loaded = true
        }
        if (value == null) {
            store.remove(storeKey)
        } else {
            store.putString(storeKey, gson.toJson(value, type))
        }
    }

    fun get(): T? = read()

    fun load(): T? = read()

    val data: T?
        get() = read()

    val cachedData: T?
        get() = read()

    fun save(value: T?) = write(value)

    fun saveData(value: T?) = write(value)

    private fun parse(json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson<Any>(json, type) as T?
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        val gson = Gson()
    }
}

/**
 * A [JsonDataComponent] kept in the key-value store named [storeId].
 */
abstract class JsonDataComponentWithId<T>(val storeId: String) : JsonDataComponent<T>() {
    override val store: KeyValueStore
        get() = MmkvRegistry.getStorage(storeId)
}
