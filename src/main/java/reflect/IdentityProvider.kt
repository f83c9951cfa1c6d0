package reflect

import android.content.Context
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.util.UUID

/**
 * A random id made once per installation and kept in the app's preferences; null while the
 * application is not set up yet.
 */
object IdentityProvider {
    private const val PREFS = "sdk_identity"
    private const val KEY_ID = "installation_id"

    @Volatile
    private var cached: String? = null

    @JvmStatic
    val id: String?
        get() {
            cached?.let { return it }
            val context = runCatching { GlobalConfigManager.getApplicationInstance() }.getOrNull() ?: return null
            synchronized(this) {
                cached?.let { return it }
                val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                val stored = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString(KEY_ID, it).apply()
                }
                cached = stored
                return stored
            }
        }
}
