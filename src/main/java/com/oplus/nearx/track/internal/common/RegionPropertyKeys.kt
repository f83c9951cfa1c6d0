package com.oplus.nearx.track.internal.common

/**
 * System property keys the device region is read from, in the order they are tried.
 */
object RegionPropertyKeys {
    const val primaryRegionMarkKey = "ro.vendor.oplus.regionmark"
    const val secondaryRegionMarkKey = "ro.oplus.regionmark"
    const val tertiaryRegionMarkKey = "persist.sys.oplus.region"
    const val fallbackRegionMarkKey = "ro.product.locale.region"
    const val userRegionCodeKey = "persist.sys.oem.region"
    const val fallbackUserRegionCodeKey = "ro.oem.region"
}
