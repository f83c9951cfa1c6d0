package time

/**
 * The time the upload head is stamped with; it is TimeProvider's time.
 */
object ServerTimeProvider {
    @JvmStatic
    fun requestTime(callback: (Long, Int) -> Unit) = TimeProvider.requestTime(callback)
}
