package util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/**
 * Small context lookups of the pay SDK's client info.
 */
object ContextProvider {
    /**
     * Returns the property key unchanged: the hidden key texts are blanked in this build and are
     * not decoded here.
     */
    @JvmStatic
    fun resolveKey(key: String): String = key

    /** The app's version code, 0 when the package can't be read. */
    @JvmStatic
    fun getAppVersion(context: Context): Long = try {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }
}
