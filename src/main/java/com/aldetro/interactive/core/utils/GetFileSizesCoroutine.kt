/*
 * Looks up sizes for every entry concurrently, with one IO-dispatched child per entry.
 * coroutineScope waits for all of them, and the results come back in input order; an empty list
 * yields an empty result.
 */
package com.aldetro.interactive.core.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * 使用协程批量获取文件大小
 * @param urls 文件URL列表
 * @return List<FileSizeResult> 所有文件的大小结果列表
 */
suspend fun getFileSizesCoroutine(urls: List<String>): List<FileSizeUtils.FileSizeResult> = coroutineScope {
    val deferreds = urls.map { url ->
        async(Dispatchers.IO) {
            getFileSizeCoroutine(url)
        }
    }
    
    deferreds.ifEmpty { emptyList() }.awaitAll()
}
