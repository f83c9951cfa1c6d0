package shield

import android.util.Log

/**
 * Whether the signature checks log their steps ("AppPlatform.Shield" at debug level).
 */
object ShieldLog {
    @JvmField
    var debug: Boolean = Log.isLoggable("AppPlatform.Shield", Log.DEBUG)
}
