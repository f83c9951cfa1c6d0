package binder

import android.os.IBinder
import app.log.DebugLog
import app.runtime.BinderCache

/**
 * Death recipient of a cached remote binder. Kind 1: when the remote process dies, the binder
 * cached under [name] in the [owner] BinderCache is dropped, so the next lookup fetches it anew.
 */
class BinderDeathRecipient(
    private val kind: Int,
    private val owner: Any?,
    private val name: String?,
) : IBinder.DeathRecipient {
    override fun binderDied() {
        when (kind) {
            1 -> {
                DebugLog.debug("Epona->BinderCache", "binderDied : %s", name)
                (owner as BinderCache).binders.remove(name)
            }
            else -> Unit
        }
    }
}
