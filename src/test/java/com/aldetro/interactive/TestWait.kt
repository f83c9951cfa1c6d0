package com.aldetro.interactive

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until [get] gives a value (the app's work runs on its own threads too), moving its
 * clock on by [stepMs] each round when given; fails after [timeoutMs].
 */
fun <T> waitFor(what: String, timeoutMs: Long = 20000, stepMs: Long = 0, get: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).run { if (stepMs > 0) idleFor(Duration.ofMillis(stepMs)) else idle() }
        get()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** [waitFor] until [done] holds. */
fun waitUntil(what: String, done: () -> Boolean) = waitFor(what) { true.takeIf { done() } }
