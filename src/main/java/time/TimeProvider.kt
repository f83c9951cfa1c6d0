package time

/**
 * The time events and uploads are stamped with: the device clock in ms since the epoch. The
 * callback runs at once on the caller's thread, with the time and its origin (1 = device clock).
 */
object TimeProvider {
    const val ORIGIN_DEVICE_CLOCK = 1

    @JvmStatic
    fun getTime(callback: (Long, Int) -> Unit) {
        callback(System.currentTimeMillis(), ORIGIN_DEVICE_CLOCK)
    }

    @JvmStatic
    fun requestTime(callback: (Long, Int) -> Unit) = getTime(callback)
}
