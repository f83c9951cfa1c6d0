package com.oplus.nearx.track.internal.common

/**
 * The phone brands the upload head tells apart.
 */
object SystemUtil {
    const val OPPO = "OPPO"
    const val REALME = "realme"
    const val ONEPLUS = "OnePlus"
}
