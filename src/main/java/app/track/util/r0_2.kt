package app.track.util

/**
 * Two callbacks with no arguments that a settings holder answers: [f] when it is attached and
 * [h] when it is released.
 */
interface r0_2 {
    fun f()

    fun h()
}
