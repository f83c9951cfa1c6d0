// Stand-in for the phone maker's device-identifier SDK (GUID/OUID open ids), which only the vendor
// ROM provides. Off that ROM no identifier exists, so every lookup answers "" (unavailable).
package device

import android.content.Context

object DeviceIdentifier {
    /**
     * The identifier of [type] ("GUID", "OUID", ...) in the SDK's [mode]; "" when the device has
     * no identifier service.
     */
    @JvmStatic
    fun getIdentifier(context: Context?, mode: Int, type: String?): String = ""
}
