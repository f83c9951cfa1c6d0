package app.track.util

import android.content.Context
import android.content.SharedPreferences
import app.intent.UrlJumpHandler
import java.security.MessageDigest
import java.util.UUID

/**
 * Background work on the pay SDK's guid preferences. Kind 1 makes the guid when this install has
 * none yet (64 hex digits, the SHA-256 of a random UUID) and stores it, in the masked form the
 * reader unmasks with UrlJumpHandler.toggleXor, under "key_guid".
 */
class GuidSaveTask(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind != KIND_ENSURE_GUID) return
        synchronized(PaySdkIdentity) {
            if (PaySdkIdentity.guid.isNotEmpty() && PaySdkIdentity.guid != EMPTY_GUID) return
            val digest = MessageDigest.getInstance("SHA-256")
                .digest((context.packageName + UUID.randomUUID()).toByteArray(Charsets.UTF_8))
            val guid = digest.joinToString("") { "%02x".format(it) }
            PaySdkIdentity.guid = guid
            prefs.edit().putString("key_guid", UrlJumpHandler.toggleXor(guid)).apply()
        }
    }

    companion object {
        const val KIND_ENSURE_GUID = 1
        private const val EMPTY_GUID = "0000000000000000000000000000000000000000000000000000000000000000"
    }
}
