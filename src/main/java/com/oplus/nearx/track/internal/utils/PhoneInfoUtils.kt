package com.oplus.nearx.track.internal.utils

import android.os.Build

object PhoneInfoUtils {
    /** The vendor OS version property, or the Android release when the device has none. */
    @JvmStatic
    fun getOsVersion(): String? =
        SystemPropertyUtil.getOrEmpty("ro.build.version.opporom").ifEmpty { Build.VERSION.RELEASE }
}
