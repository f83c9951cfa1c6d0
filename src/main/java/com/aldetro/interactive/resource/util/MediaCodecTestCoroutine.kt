package com.aldetro.interactive.resource.util

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.VideoFormat
import kotlinx.coroutines.sync.withLock

// Probing runs under the checker's mutex so only one test is active at a time
suspend fun mediaCodecTest(list: List<VideoFormat>) = GlobalConfigManager.getApplicationInstance().let { application ->
    VideoFormatChecker.mutex.withLock {
        // Returns the probeFormats result, and a caller suspends until the running probe finishes.
        VideoFormatChecker.probeFormats(application, list)
    }
}
