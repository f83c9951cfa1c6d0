package com.heytap.nearx.cloudconfig.device

/**
 * Identifies one cloud config instance: the product and the build info of the app asking for it.
 * Two builders with the same key share one instance.
 */
data class BuildKey(
    val productId: String,
    val region: String,
    val buildNo: String,
    val channelId: String,
    val brand: String,
    val adg: Int
)

fun ApkBuildInfo.buildKey(productId: String): BuildKey =
    BuildKey(productId, region, buildNo, channelId, brand, adg)
