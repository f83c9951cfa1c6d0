package com.heytap.nearx.cloudconfig.device

/**
 * What the app tells the config server about its build: region, extra properties, manufacturer,
 * build number, channel, brand, adg version and custom parameters.
 */
data class ApkBuildInfo(
    val region: String = "",
    val extendsProperty: Map<String, String> = emptyMap(),
    val manufacturer: String = "",
    val buildNo: String = "",
    val channelId: String = "",
    val brand: String = "",
    val adg: Int = 0,
    val customParams: Map<String, String> = emptyMap()
)
