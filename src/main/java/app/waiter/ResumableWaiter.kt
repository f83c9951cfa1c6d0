// CancelHandler, Waiter, Segment and OpDescriptor are internal to kotlinx-coroutines.
@file:Suppress(
    "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE",
    "CANNOT_OVERRIDE_INVISIBLE_MEMBER"
)

package app.waiter

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.Waiter as b2_2
import kotlinx.coroutines.CancelHandler as g_2
import kotlinx.coroutines.internal.OpDescriptor as h_2
import kotlinx.coroutines.internal.Segment

@Suppress("FunctionName", "LocalVariableName")
class ResumableWaiter<R> : g_2(), IwResumption, b2_2 {

    /**
     * Holds EMPTY (null), the List of stored elements, CANCELLED, CLOSED, a Tombstone or an
     * OpDescriptor, and is only changed by compareAndSet through STATE_UPDATER.
     */
    @Volatile
    private var state: Any? = null

    override fun attach(onCancellation: Unit) {

    }

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
    }

    /**
     * The idempotent token is ignored; the resume succeeds only when tryEnqueue stored the value.
     */
    override fun tryResume(value: Any?, idempotent: Any?): Boolean {
        return tryEnqueue(value) == 1
    }

    /**
     * Replaces any state except CLOSED with CANCELLED, dropping stored elements, and retries when
     * a concurrent change wins the race.
     */
    override fun h(cause: Throwable?) {
        while (true) {
            val cur = state
            when {
                cur === CLOSED -> return
                else -> if (STATE_UPDATER.compareAndSet(this, cur, CANCELLED)) {
                    // Successfully switched to the "cancelled" state
                    return
                }
            }
        }
    }

    // Returns 1 when the element was stored, 2 when cancelled and 3 when closed.
    fun tryEnqueue(element: Any?): Int {
        while (true) { // lock-free loop on state
            val cur = state
            when {
                // Spins while an OpDescriptor is the state, rereading it each pass.
                cur is h_2 -> continue
                cur == CLOSED -> return 3
                cur is ResumableWaiter<*>.Tombstone -> return 3
                cur == CANCELLED -> return 2
                cur == EMPTY -> {
                    if (STATE_UPDATER.compareAndSet(this, cur, listOf(element))) {
                        return 1
                    }
                }

                cur is List<*> -> {
                    // Appending builds a new list, so [a] plus b gives [a, b] and the old list is
                    // never mutated; a failed compareAndSet rereads the state and retries.
                    val new = cur + element
                    if (STATE_UPDATER.compareAndSet(this, cur, new)) {
                        return 1
                    }
                }
                else -> error("Unexpected state: $cur")
            }
        }
    }

    /**
     * As the cancellation handler, any cause is passed on to h.
     */
    override fun invoke(cause: Throwable?) {
        h(cause)
    }

    inner class Tombstone

    companion object {
        /** The initial state: nothing stored yet. */
        @JvmField
        val EMPTY: Any? = null

        @JvmField
        val CANCELLED: Any = StateSymbol("CANCELLED")

        @JvmField
        val CLOSED: Any = StateSymbol("CLOSED")

        @JvmField
        val STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
                ResumableWaiter::class.java, Any::class.java, "state"
        )
    }

}

/** A named marker value of [ResumableWaiter]'s state. */
private class StateSymbol(val name: String) {
    override fun toString(): String = name
}
