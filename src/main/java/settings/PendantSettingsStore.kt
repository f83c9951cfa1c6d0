package settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The pet's own settings (desktop / lock screen / shake switches, user id, today's wallpaper per
 * action), written by the app and read by the pet window.
 */
object PendantSettingsStore {
    private const val PREFS_NAME = "pendant_settings"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /** A switch that was never synced reads as off. */
    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun isSwitchOn(context: Context, key: String): Boolean = getBoolean(context, key)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    /** Null when nothing was stored under [key]. */
    @JvmStatic
    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    @JvmStatic
    fun readString(context: Context, key: String): String? = getString(context, key)
}
