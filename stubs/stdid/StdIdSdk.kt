// Stand-in for the vendor standard-ID SDK (device identifiers GUID/OUID/DUID/AUID/APID served by
// the phone's ID service). Off such a device there is no ID service: isSupported() is false and
// no identifier is handed out.
package stdid

import android.content.Context

object StdIdSdk {

    /**
     * The identifiers asked for by the bit mask of getIdInfo, in order GUID (1), OUID (2),
     * DUID (4), AUID (8), APID (16); [ouidStatus] tells whether the OUID may be used.
     */
    class IdResult(
        val first: String?,
        val second: String?,
        val third: String?,
        val fourth: String?,
        val fifth: String?,
        val ouidStatus: Boolean
    )

    private var initialized = false

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    /** No device ID service is present. */
    @JvmStatic
    fun isSupported(): Boolean = false

    @JvmStatic
    fun getIdInfo(context: Context, mask: Int): IdResult = IdResult(null, null, null, null, null, false)
}
