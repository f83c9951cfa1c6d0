package com.aldetro.interactive.stat

import com.oplus.nearx.track.NearXTracker
import stats.StatComponent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's own stat component: its events go to the tracker of [APP_ID], whose custom head
 * ([HeaderUpdateTask]) carries the source, env, version and ids of the app.
 */
class StatKVComponent : StatComponent({ NearXTracker.getTracker(APP_ID) }) {

    /** True while the custom head is being rewritten. */
    val flushScheduled = AtomicBoolean(false)

    /** The app's tracker. */
    val trackApi: NearXTracker
        get() = NearXTracker.getTracker(APP_ID)

    companion object {
        /** App id the app's own stats are recorded under. */
        const val APP_ID = 20251L

        /** App key and secret of the app's stat channel; blank in this build. */
        const val APP_KEY = ""
        const val APP_SECRET = ""

        @JvmField
        @Volatile
        var isDebug: Boolean = false
    }
}
