package com.aldetro.interactive.utils

import com.oplus.os.OplusBuild

/**
 * Version code of the device's OS skin; 0 when it can't be read (no such ROM).
 */
object OsVersionUtils {
    @JvmStatic
    fun getOsVersion(): Int = runCatching { OplusBuild.getOplusOSVERSION() }.getOrDefault(0)
}
