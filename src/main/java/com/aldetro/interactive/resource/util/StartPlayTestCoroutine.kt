/*
 * Tests every given format concurrently in the caller's scope and collects a map from format to
 * playability. Jobs are launched and awaited under VideoFormatChecker.mutex, so two runs never
 * overlap.
 */
package com.aldetro.interactive.resource.util

import com.aldetro.interactive.bean.resource.VideoFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock
import app.intent.UrlJumpHandler.Companion.logDebug

internal class StartPlayTestCoroutine(
    private val formats: List<VideoFormat>
) {
    internal suspend operator fun invoke(scope: CoroutineScope): Map<VideoFormat, Boolean> {
        logDebug(tag = "VideoFormatChecker", format = "startPlayTest")
        // Holding the lock across awaitAll keeps a second run waiting until every job of this run
        // finishes.
        val data = VideoFormatChecker.mutex.withLock {
            // 创建异步任务
            val deferredResults = formats.map { format ->
                scope.async {
                    PlayTestJobCoroutine(format).invoke()
                }
            }
            // 等待所有任务完成
            val results = deferredResults.awaitAll()
            // Duplicate formats collapse to one key with the later result kept, and an empty list
            // yields an empty map.
            results.toMap()
        }
        logDebug(tag = "VideoFormatChecker", format = "endPlayTest:$data")
        return data
    }

}
