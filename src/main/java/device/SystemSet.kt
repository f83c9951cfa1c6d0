package device

import android.provider.Settings
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * Reads and writes system settings (Settings.System) for the app. Writing needs the
 * WRITE_SETTINGS grant; without it the platform throws SecurityException, which callers catch.
 */
class SystemSet {
    private val resolver
        get() = GlobalConfigManager.getApplicationInstance().contentResolver

    fun putString(key: String, value: String): Boolean = Settings.System.putString(resolver, key, value)

    fun getInt(key: String, defaultValue: Int): Int = Settings.System.getInt(resolver, key, defaultValue)

    fun putInt(key: String, value: Int): Boolean = Settings.System.putInt(resolver, key, value)
}
