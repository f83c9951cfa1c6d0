package com.aldetro.interactive.resource.util

import java.io.File
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable
import app.intent.UrlJumpHandler.Companion.logMessage

internal suspend fun clearDeleteFile(
    removePath: String,
    clear: DefaultResourceClear,
    deleteItems: MutableList<String>
) {
    runCatching {
        val delete = File(removePath).deleteRecursively()
        logMessage(clear.tag, "$removePath is deleted $delete.")
        delete
    }.onSuccess { deleted ->
        // Recorded only when no exception is thrown and deleteRecursively returned true,
        // so a partial delete is left for a later pass.
        if (deleted) deleteItems.add(removePath)
    }.onFailure { e ->
        logErrorWithThrowable(clear.tag, "删除文件时异常：$e", e)
    }
}
