package reflect

import com.oplus.nearx.track.internal.common.content.ContentConfig

/**
 * Ids the trace records carry: the device's open id (ouid, "" when the device gives none) and the
 * installation's id (guid).
 */
object IdProvider {
    @JvmStatic
    fun getOuid(): String = runCatching { ContentConfig.getStdID().ouid }.getOrNull() ?: ""

    @JvmStatic
    fun getGuid(): String = IdentityProvider.id ?: ""
}
