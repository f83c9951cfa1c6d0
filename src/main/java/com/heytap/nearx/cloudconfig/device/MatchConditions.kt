package com.heytap.nearx.cloudconfig.device

import android.os.Build

/**
 * The conditions the config server matches configs against: the app (process, region code, name,
 * version, build, channel), the device (brand, ROM version, model, SDK) and custom parameters.
 * toMap gives them as the string map that goes into requests and statistics.
 */
data class MatchConditions(
    val process: String = "",
    val pkgCode: String = "",
    val pkgName: String = "",
    val pkgVersionCode: Int = 0,
    val buildNo: String = "",
    val channelId: String = "",
    val brand: String = Build.BRAND ?: "",
    val customVersion: String = "",
    val adg: Int = 0,
    val customParams: MutableMap<String, String> = mutableMapOf(),
) {
    val processName: String get() = process

    /**
     * The region code of the app; it starts as the build's region and can be changed at run time.
     */
    @Volatile
    var regionCode: String = pkgCode

    fun toMap(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map["process"] = process
        map["region_code"] = regionCode
        map["package_name"] = pkgName
        map["version_code"] = pkgVersionCode.toString()
        map["build_no"] = buildNo
        map["channel_id"] = channelId
        map["brand"] = brand
        map["rom_version"] = customVersion
        map["adg"] = adg.toString()
        map["model"] = Build.MODEL ?: ""
        map["android_version"] = Build.VERSION.SDK_INT.toString()
        map.putAll(customParams)
        return map
    }
}
