package callback

/**
 * A one-argument callback: the same thing as a Kotlin function (P) -> R.
 */
typealias Callback<P, R> = (P) -> R
