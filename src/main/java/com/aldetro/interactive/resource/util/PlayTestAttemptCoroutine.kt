/*
 * Wraps one VideoFormat so a suspend call returns whether VideoFormatChecker.canPlay accepts it.
 */
package com.aldetro.interactive.resource.util

import com.aldetro.interactive.bean.resource.VideoFormat

internal class PlayTestAttemptCoroutine(private val format: VideoFormat) {
    suspend fun invoke(): Boolean {
        return VideoFormatChecker.canPlay(format)
    }

}
