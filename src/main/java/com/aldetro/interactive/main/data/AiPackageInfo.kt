/*
 * Serializable record of an app's name, package, versions and packaging time; the platform
 * versions may be null.
 */
package com.aldetro.interactive.main.data

import java.io.Serializable

data class AiPackageInfo(
    val appName: String,
    val packageName: String,
    val appVersionName: String,
    val appVersionCode: String,
    val packageTime: String,
    val platformVersionName: String?,
    val platformVersionCode: String?,
) : Serializable
