package s2

import android.content.Context
import app.intent.IntentLauncher
import versions.PackageVersions

/**
 * Install state and versions of the apps that jump links go to.
 */
object AppStateChecker {
    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean =
        PackageVersions.isInstalled(context, packageName)

    @JvmStatic
    fun getVersionCode(context: Context, packageName: String?): Int =
        PackageVersions.getVersionCode(context, packageName)

    /**
     * Whether the preferred store app is installed at [minVersion] or later, so a link can go to
     * it directly.
     */
    @JvmStatic
    fun isRecentlyActive(context: Context, minVersion: Int): Boolean =
        PackageVersions.getVersionCode(context, IntentLauncher.PREFERRED_PACKAGE) >= minVersion
}
