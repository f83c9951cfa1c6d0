/*
 * Lazily builds one process-wide wrapper around the app's private "web_config" preferences.
 * getString reads the preferences directly, while putString only stages values on one shared
 * editor, so a staged value is not returned by getString until that editor is committed or
 * applied.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * The web container's preferences ("web_config"); writes go to [editor] and are kept once it is
 * committed.
 */
class PrefsStore private constructor(private val prefs: SharedPreferences) {

    /**
     * Created once per store and reused, so staged writes pile up here.
     */
    val editor: SharedPreferences.Editor = prefs.edit()

    fun putString(key: String, value: String?) {
        editor.putString(key, value)
    }

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    companion object {
        @Volatile
        private var instance: PrefsStore? = null

        @JvmStatic
        fun getInstance(): PrefsStore = instance ?: synchronized(this) {
            // The second null check, made under the lock, keeps two threads that both passed the
            // first check from building two stores.
            instance ?: PrefsStore(
                GlobalConfigManager.getApplicationInstance().getSharedPreferences("web_config", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
