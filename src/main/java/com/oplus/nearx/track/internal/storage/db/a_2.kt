// The decompiled code's name for the stats module's app-config store (TrackCommonDbManager's
// common dao): the stored settings of a tracker, looked up by app id; the tracker's own copy
// first, else the common database.
package com.oplus.nearx.track.internal.storage.db

import com.oplus.nearx.track.b_2

class a_2 private constructor() {

    /** The stored settings of [appId], or null when none were stored. */
    fun d(appId: Long): b_2.AppConfig? = b_2.get(appId).a ?: b_2.storedConfig(appId)

    companion object {
        private val INSTANCE = a_2()

        @JvmStatic
        fun a(): a_2 = INSTANCE
    }
}
