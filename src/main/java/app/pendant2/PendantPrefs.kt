/*
 * Reads string settings from the private "pendant_prefs" preferences, opened on first use, and
 * returns an empty string for missing keys.
 */
package app.pendant2

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * 挂件配置存储
 */
object PendantPrefs {

    @JvmField
    var prefs: SharedPreferences? = null

    /**
     * 获取配置项
     */
    @JvmStatic
    fun getPref(name: String): String {
        // A value assigned to prefs beforehand is used as is.
        if (prefs == null) {
            prefs = GlobalConfigManager.getApplicationInstance().getSharedPreferences("pendant_prefs", Context.MODE_PRIVATE)
        }
        return prefs?.getString(name, "") ?: ""
    }
}
