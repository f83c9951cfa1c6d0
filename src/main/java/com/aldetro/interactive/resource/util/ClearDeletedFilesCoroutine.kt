/*
 * Removes already-deleted paths from the pending file list, then saves the current block list.
 */
package com.aldetro.interactive.resource.util

internal suspend fun clearDeletedFiles(
    clearFiles: MutableList<String>,
    deleteItems: MutableList<String>,
    clear: DefaultResourceClear
) {
    clearFiles.removeAll(deleteItems)
    clear.saveData(clear.blockList.value)
}
