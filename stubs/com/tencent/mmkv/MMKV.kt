// Stand-in for the Tencent MMKV key-value library (its native library can't load on the JVM).
// Each MMKV id is kept in a SharedPreferences file of the context given to initialize().
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val id: String, private val prefs: SharedPreferences) {

    fun putString(key: String, value: String?): Boolean {
        prefs.edit().putString(key, value).apply()
        return true
    }

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

    fun mmapID(): String = id

    /** No shared memory behind this store: there is no file descriptor to hand out. */
    fun ashmemFD(): Int = -1

    fun ashmemMetaFD(): Int = -1

    /** Stores here are never encrypted. */
    fun cryptKey(): String? = null

    companion object {
        @Volatile
        private var context: Context? = null
        private val instances = HashMap<String, MMKV>()

        @JvmStatic
        fun initialize(context: Context): String {
            val app = context.applicationContext ?: context
            this.context = app
            return app.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV? = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV? {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            synchronized(instances) {
                return instances.getOrPut(mmapID) {
                    MMKV(mmapID, ctx.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE))
                }
            }
        }
    }
}
