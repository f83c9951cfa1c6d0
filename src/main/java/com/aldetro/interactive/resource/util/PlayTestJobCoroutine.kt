/*
 * Runs one format's play test and yields the format paired with its result, logging any thrown
 * failure and turning it into false.
 */
package com.aldetro.interactive.resource.util

import com.aldetro.interactive.bean.resource.VideoFormat
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable

internal class PlayTestJobCoroutine(private val format: VideoFormat) {
    suspend fun invoke(): Pair<VideoFormat, Boolean> {
        return runCatching {
            coroutineScope {
                PlayTestAttemptCoroutine(format).invoke()
            }
        }.onFailure {
            // A timeout is logged by format name only, while any other throwable is logged with
            // itself attached.
            if (it is TimeoutCancellationException) {
                logError(tag = "VideoFormatChecker", format = "播放测试超时: ${format.name}")
            } else {
                logErrorWithThrowable(
                    tag = "VideoFormatChecker", format = "播放测试失败: ${format.name}", throwable = it
                )
            }
        }.getOrElse { false }.run {
            format to this
        }
    }

}
