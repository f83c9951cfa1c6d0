package app.waiter

/**
 * A waiter that can be resumed with a value or cancelled: [tryResume] hands it a value and tells
 * whether it was taken, [h] cancels it with an optional cause, and [attach] registers it for
 * cancellation.
 */
interface IwResumption {
    fun attach(onCancellation: Unit)

    fun tryResume(value: Any?, idempotent: Any?): Boolean

    fun h(cause: Throwable?)
}
