package app.intent

import android.content.Context
import versions.PackageVersions

/**
 * Which store app can take jump links: the preferred one when installed, else the primary one.
 */
object RoleDownloadState {
    @JvmStatic
    fun getMarketPackage(context: Context): String =
        if (PackageVersions.isInstalled(context, IntentLauncher.PREFERRED_PACKAGE)) {
            IntentLauncher.PREFERRED_PACKAGE
        } else {
            IntentLauncher.PRIMARY_PACKAGE
        }

    /**
     * Whether the store app is installed at [minVersion] or later.
     */
    @JvmStatic
    fun isAvailable(context: Context, minVersion: Int): Boolean =
        PackageVersions.getVersionCode(context, getMarketPackage(context)) >= minVersion
}
