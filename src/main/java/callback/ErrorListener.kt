package callback

/**
 * Outcome of a wallpaper operation: onSuccess, or onError with the reason.
 */
interface ErrorListener {
    fun onSuccess()

    fun onError(msg: String)
}
