package com.oplus.nearx.track.internal.common

/**
 * Manufacturer names the cloud config is asked with, in the order of BrandUtils' brand types.
 */
object ManufacturerNames {
    const val FIRST_BRAND = SystemUtil.OPPO
    const val SECOND_BRAND = SystemUtil.REALME
    const val THIRD_BRAND = SystemUtil.ONEPLUS
}
