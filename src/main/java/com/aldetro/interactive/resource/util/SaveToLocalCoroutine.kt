/*
 * Appends the given paths to the block list's files, then persists it.
 */
package com.aldetro.interactive.resource.util

internal suspend fun saveToLocal(clear: DefaultResourceClear, pathLs: MutableList<String>) {
    clear.blockList.value.files.addAll(pathLs)
    clear.saveData(clear.blockList.value)
}
