/*
 * Gives KeyValueStore views over named SharedPreferences files. envSp is built on first read, and
 * its SpStore opens the "env" file only when a key is first read or written, so the application
 * instance is needed only then. Writes go through apply(): later reads see the value at once,
 * while the disk write runs in the background.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import storage.mmkv.KeyValueStore

/**
 * Stores kept in the app's SharedPreferences files; they work from the first moment of the app's
 * start, before the MMKV stores are set up.
 */
object SpManager {
    /** The chosen server environment. */
    @JvmStatic
    val envSp: KeyValueStore by lazy { SpStore("env") }

    private class SpStore(private val name: String) : KeyValueStore {
        private val prefs: SharedPreferences by lazy {
            GlobalConfigManager.getApplicationInstance().getSharedPreferences(name, Context.MODE_PRIVATE)
        }

        override fun putString(key: String, value: String) {
            prefs.edit().putString(key, value).apply()
        }

        override fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

        override fun putInt(value: Int, key: String) {
            prefs.edit().putInt(key, value).apply()
        }

        override fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

        override fun putLong(value: Long, key: String) {
            prefs.edit().putLong(key, value).apply()
        }

        override fun getLong(key: String): Long = prefs.getLong(key, 0L)

        override fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

        override fun remove(key: String) {
            prefs.edit().remove(key).apply()
        }

        override fun clear() {
            prefs.edit().clear().apply()
        }

        /**
         * Unlike the interface default, which sees only string values, this also finds keys that
         * hold ints, longs or booleans.
         */
        override fun containsKey(key: String): Boolean = prefs.contains(key)
    }
}
