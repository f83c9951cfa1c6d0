/*
 * Checks installation by asking PackageManager for the package's info, treating an unknown name as
 * not installed.
 */
package appinstall

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether an app is installed on the device.
 */
object PackageInstallChecker {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean {
        // Null or empty names return false.
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
