package com.oplus.nearx.track.internal.utils

import android.os.Build
import com.oplus.nearx.track.internal.common.SystemUtil
import java.util.Locale

/**
 * Which of the known phone brands the device is: 1, 2 or 3 in the order of [SystemUtil]'s
 * brands, 0 for any other.
 */
object BrandUtils {
    @JvmStatic
    fun getBrandType(): Int {
        val brand = (Build.BRAND ?: "").lowercase(Locale.ENGLISH)
        return when (brand) {
            SystemUtil.OPPO.lowercase(Locale.ENGLISH) -> 1
            SystemUtil.REALME.lowercase(Locale.ENGLISH) -> 2
            SystemUtil.ONEPLUS.lowercase(Locale.ENGLISH) -> 3
            else -> 0
        }
    }
}
