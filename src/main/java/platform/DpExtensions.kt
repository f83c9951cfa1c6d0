package platform

/**
 * Pixel size of this many dp, by the system display metrics (see PlatformApiProvider2.dpToPx).
 */
val Int.dp: Int
    get() = PlatformApiProvider2.dpToPx(this)
