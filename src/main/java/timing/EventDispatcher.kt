package timing

import time.TimeProvider

/**
 * Hands out the time of a new event: each subscriber is called at once with the time and how it
 * was obtained (TimeProvider's origin).
 */
class EventDispatcher {
    fun subscribe(callback: (Long, Int) -> Unit) {
        TimeProvider.getTime(callback)
    }

    companion object {
        @JvmStatic
        val instance: EventDispatcher by lazy { EventDispatcher() }
    }
}
