package com.oplus.nearx.track.internal.utils

/**
 * Server area an app's data belongs to, chosen from its region code.
 */
enum class Region(private val areaCode: String) {
    CN("CN"),
    EU("EU"),
    RU("RU"),
    SA("SA"),
    US("US"),
    SEA("SEA");

    fun code(): String = areaCode
}
