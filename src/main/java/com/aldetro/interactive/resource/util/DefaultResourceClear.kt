/*
 * Keeps a stored list of file paths to clear and clears them each time the app goes to the
 * background. clearFiles and clearPaths hand new paths to saveToLocal on the main dispatcher. A
 * collector on AppWatcher.appState calls doClear on every BackgroundState. doClear drops the
 * applied wallpaper path from the list, runs clearDeleteFile for each remaining path on IO, and
 * finally passes the collected deletedFiles to clearDeletedFiles on Main.
 */
package com.aldetro.interactive.resource.util

import service.ResourceClear
import com.google.gson.reflect.TypeToken
import app.intent.UrlJumpHandler
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.utils.AppVisibilityState
import com.aldetro.interactive.utils.AppWatcher
import com.aldetro.interactive.utils.kv.JsonDataComponent
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultResourceClear : JsonDataComponent<BlockList>(), ResourceClear {
    internal val tag = "DefaultResourceClear"
    override val type: Type
        get() = object : TypeToken<BlockList>() {}.type

    /**
     * SupervisorJob means a failing launched save does not cancel the scope or the appState
     * collector.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * The list is loaded on first access, or starts empty if nothing is stored. The same
     * MutableList instance is reused by every later doClear.
     */
    internal val blockList = lazy { get() ?: BlockList(mutableListOf()) }

    init {
        scope.launch {
            AppWatcher.appState.collect { state ->
                if (state is AppVisibilityState.BackgroundState) {
                    // Only BackgroundState triggers a clear; InitialState and any other state do
                    // nothing.
                    doClear()
                } else if (state is AppVisibilityState.InitialState) {
                }
            }
        }
    }

    private suspend fun doClear() {
        //检查已经下载的文件 是否在场景中生效 如果在 不删除
        val wallpaper = GlobalConfigManager.getWallpaperService().getApplyWallpaperPath()
        // A null or empty wallpaper path protects nothing.
        val aliveFiles =
            if (wallpaper.isNullOrEmpty()) emptyList() else listOf(wallpaper)
        val files = blockList.value.files
        UrlJumpHandler.logMessage(tag, "Alive files:$aliveFiles")
        withContext(Dispatchers.Main) {
            // Example: with /a.jpg applied and the list holding /a.jpg and /b.jpg, only /b.jpg is
            // left to clear.
            files.removeIf { aliveFiles.contains(it) }
        }
        //删除下载过 现在没有用的文件
        val iterator = files.iterator()
        val deletedFiles = mutableListOf<String>()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Each path gets its own IO switch, and clearDeleteFile records its results in
            // deletedFiles.
            withContext(Dispatchers.IO) { clearDeleteFile(next, this@DefaultResourceClear, deletedFiles) } //IO线程
        }
        //主线程
        withContext(Dispatchers.Main) { clearDeletedFiles(files, deletedFiles, this@DefaultResourceClear) }
    }

    override fun clearFiles(vararg files: File) {
        // Nothing is launched for an empty call.
        if (files.isEmpty()) return
        val array = ArrayList<String>(files.size)

        files.forEach { t -> array.add(t.path) }

        scope.launch(Dispatchers.Main) {
            saveToLocal(this@DefaultResourceClear, array)
        }
    }

    override fun clearPaths(vararg path: String) {
        if (path.isEmpty()) return
        val array = path.asList()

        scope.launch(Dispatchers.Main) {
            // asList gives a fixed-size view of the vararg array; toMutableList copies it so
            // saveToLocal receives a MutableList.
            saveToLocal(this@DefaultResourceClear, array.toMutableList())
        }
    }

}
