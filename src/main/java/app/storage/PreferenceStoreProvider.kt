package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.common.content.ContentConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * The stats module's preference files: one shared by all apps ("track_global") and one per app
 * id ("track_<appId>").
 */
object PreferenceStoreProvider {

    /** One preference file with the reads and writes the stats module uses. */
    class Store(private val prefs: SharedPreferences) {
        fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

        fun putBoolean(key: String, value: Boolean) {
            prefs.edit().putBoolean(key, value).apply()
        }

        fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

        fun putInt(key: String, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }

        /** 0 when the key was never written. */
        fun getLong(key: String): Long = prefs.getLong(key, 0L)

        fun getLong2(key: String): Long = getLong(key)

        /** Value first, then key, as the balance and rule code write it. */
        fun putLong(value: Long, key: String) {
            prefs.edit().putLong(key, value).apply()
        }

        fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

        fun putString(key: String, value: String?) {
            prefs.edit().putString(key, value).apply()
        }
    }

    private val stores = ConcurrentHashMap<String, Store>()

    private fun open(context: Context, name: String): Store =
        stores.getOrPut(name) { Store(context.getSharedPreferences(name, Context.MODE_PRIVATE)) }

    @JvmStatic
    fun getSharedPreferences(context: Context): Store = open(context, "track_global")

    @JvmStatic
    fun getGlobalPreferences(): Store = getSharedPreferences(ContentConfig.context)

    @JvmStatic
    fun getInstance(): Store = getGlobalPreferences()

    @JvmStatic
    fun getStore(): Store = getGlobalPreferences()

    @JvmStatic
    fun sharedPreferences(): Store = getGlobalPreferences()

    @JvmStatic
    fun getAppPreferences(appId: Long): Store = open(ContentConfig.context, "track_$appId")

    @JvmStatic
    fun get(appId: Long): Store = getAppPreferences(appId)

    @JvmStatic
    fun store(appId: Long): Store = getAppPreferences(appId)

    @JvmStatic
    fun storeFor(appId: Long): Store = getAppPreferences(appId)
}
