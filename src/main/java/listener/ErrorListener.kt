package listener

/**
 * Outcome of a wallpaper operation (onSuccess / onError): the same listener as callback.ErrorListener.
 */
typealias ErrorListener = callback.ErrorListener
