package app.track.util

import android.content.Context
import reflect.IdProvider

/**
 * Identity of this install as the pay SDK reports it: the guid (kept in the pay SDK's own
 * preferences, see GuidSaveTask) and the device's open id.
 */
object PaySdkIdentity {
    /** The guid of this install; "" until read from the preferences or made. */
    @JvmField
    @Volatile
    var guid: String = ""

    /** The device's open id, "" when the id service has none. */
    @JvmStatic
    fun getOuid(context: Context): String = IdProvider.getOuid()
}
