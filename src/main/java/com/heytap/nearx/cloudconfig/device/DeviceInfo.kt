package com.heytap.nearx.cloudconfig.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * What the cloud config reads about the app and the device: package name, app name, version code
 * and ROM version.
 */
class DeviceInfo(private val context: Context) {

    val packageName: String get() = context.packageName

    val appName: String
        get() = runCatching {
            context.applicationInfo.loadLabel(context.packageManager).toString()
        }.getOrDefault(context.packageName)

    @Suppress("DEPRECATION")
    val versionCode: Int
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }

    /**
     * The ROM's display version (ro.build.display.id), or the Android release when it can't be
     * read.
     */
    fun getRomVersion(): String = runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, "ro.build.display.id", "") as String
    }.getOrNull().takeUnless { it.isNullOrEmpty() } ?: Build.VERSION.RELEASE.orEmpty()
}
