package versions

import android.content.Context
import android.content.pm.PackageManager
import app.intent.RoleDownloadState

/**
 * Version codes of installed packages.
 */
object PackageVersions {
    /**
     * The version code of [packageName], 0 when it is not installed.
     */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String?): Int {
        if (packageName.isNullOrEmpty()) return 0
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        } catch (e: RuntimeException) {
            0
        }
    }

    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean =
        getVersionCode(context, packageName) != 0

    /**
     * Whether the store app is installed at [minVersion] or later.
     */
    @JvmStatic
    fun isSupported(context: Context, minVersion: Int): Boolean =
        getVersionCode(context, RoleDownloadState.getMarketPackage(context)) >= minVersion
}
