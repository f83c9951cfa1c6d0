package app.intent

import android.content.Context
import com.aldetro.interactive.utils.OsVersionUtils

/**
 * The device's OS skin version as a number such as 2.1; 0 when it can't be read.
 */
object Region {
    @JvmStatic
    fun getOsVersion(context: Context): Float = OsVersionUtils.getOsVersion().toFloat()
}
