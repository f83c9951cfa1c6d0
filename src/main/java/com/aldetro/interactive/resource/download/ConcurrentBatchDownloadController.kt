/*
 * Downloads a list of role resources concurrently, at most three at a time, and reports one
 * combined percentage. downloadBatch resets the shared counters and launches one coroutine per
 * resource. Each coroutine starts a download through ResourceDownload and suspends on a
 * CompletableDeferred until its BatchTaskListener sees the matching task finish, fail or be
 * cancelled, or receives a cached file. The listeners write per-URL fractions and counters, and
 * reportProgress sums them under a lock. After every coroutine has ended, the role's temp
 * directory is copied into its share directory, the server config is saved and the counts are
 * returned as a DownloadResult; cancelAll can stop a running batch from another coroutine.
 */
package com.aldetro.interactive.resource.download

import storage.getResourceFile
import storage.getShareDir
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.core.download.DownloadManagerAccess
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import com.aldetro.interactive.resource.parse.ResourceDownload
import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import com.aldetro.interactive.bean.exception.DownloadCancelException
import download2.DownloadProgress
import download2.DownloadStatus
import download2.DownloadTask
import app.file.FileHandler

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * 并发批量下载控制器 - 使用 Semaphore 控制并发数量
 */
class ConcurrentBatchDownloadController(
    internal val roleId: Int,
) {
    /**
     * Because of the SupervisorJob, a child that fails does not cancel its siblings. cancelAll
     * cancels only the children, so the scope can still be used by a later batch.
     */
    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Allows at most three downloadResource calls to run at once; the remaining coroutines stay
     * suspended in withPermit until a permit is free.
     */
    internal val semaphore = Semaphore(3)
    internal val totalCount = AtomicInteger(0)
    internal val completedCount = AtomicInteger(0)
    internal val failedCount = AtomicInteger(0)
    /**
     * Holds a fraction from 0 to 1 for each URL; the sum of these divided by totalCount gives the
     * overall progress. Resources that share a URL also share a single entry.
     */
    internal val progressByUrl = ConcurrentHashMap<String, Float>()
    /**
     * Throttles the callback so that it fires only when the whole-number percentage changes.
     */
    private val lastReportedPercent = AtomicInteger(0)
    internal val cancelled = AtomicBoolean(false)
    /**
     * Holds the ids of the manager tasks still in flight, so that cancelAll can delete them.
     */
    private val taskIds = ConcurrentHashMap.newKeySet<String>()
    internal val pendingUrls = ConcurrentHashMap.newKeySet<Job>()

    internal val failedResources = ConcurrentHashMap.newKeySet<UpdateBasicResource>()

    private val resourceParser = ResourceDownload()
    private val resourceFileHelper = ServerConfigRepository()

    data class DownloadResult(
        val success: Boolean,
        val totalCount: Int,
        val successCount: Int,
        val failedCount: Int,
        val failedResources: List<UpdateBasicResource> = emptyList()
    )

    suspend fun downloadBatch(
        updateBasicResources: List<UpdateBasicResource>,
        serverConfig: ServerConfig,
        onProgress: ((downloaded: Long, total: Long) -> Unit)? = null
    ): DownloadResult {
        // Resets all per-batch state, the same as reset() does, so that one controller can run
        // several batches one after another.
        totalCount.set(updateBasicResources.size)
        completedCount.set(0)
        failedCount.set(0)
        cancelled.set(false)
        lastReportedPercent.set(0)
        taskIds.clear()
        pendingUrls.clear()
        failedResources.clear()

        progressByUrl.clear()


        // 并发下载
        val jobs = updateBasicResources.map { basicResource ->
            this.scope.launch {
                // withPermit releases the permit even when downloadResource throws or is
                // cancelled.
                semaphore.withPermit {
                    downloadResource(basicResource, onProgress)
                }
            }
        }

        // 等待所有下载任务完成
        jobs.forEach { job ->
            try {
                // join waits however the child ended and does not throw the child's exception. It
                // throws CancellationException only when the coroutine calling downloadBatch is
                // itself cancelled.
                job.join()
            } catch (e: kotlinx.coroutines.CancellationException) {
                // 取消不应视为失败，记录后继续抛出
                UrlJumpHandler.logMessage(
                    "ConcurrentBatchDownloadController",
                    "角色【$roleId】下载任务被取消: ${e.message}"
                )
                // Rethrowing keeps cancellation cooperative, and it also means the temp files are
                // not moved.
                throw e
            } catch (e: Exception) {
                UrlJumpHandler.logErrorWithThrowable(
                    "ConcurrentBatchDownloadController",
                    "角色【$roleId】下载任务异常: ${e.message}",
                    e
                )
            }
        }
        // 移动临时文件到正式目录
        moveTempFiles(serverConfig)

        // success requires no recorded failures and no cancel. Resources skipped after a cancel
        // count as neither completed nor failed.
        val actualFail = this.failedCount.get()
        // The temp files have already been moved at this point, even if some downloads failed. For
        // example, with 5 resources and 1 failure the result is success=false, successCount=4 and
        // failedCount=1.
        val success = actualFail == 0 && !cancelled.get()

        return DownloadResult(
            success = success,
            totalCount = totalCount.get(),
            successCount = completedCount.get(),
            failedCount = actualFail,
            failedResources = failedResources.toList()
        )
    }


    internal suspend fun downloadResource(
        resource: UpdateBasicResource,
        onProgress: ((downloaded: Long, total: Long) -> Unit)?
    ) {
        // A coroutine that gets its permit after cancelAll returns here and starts no task.
        if (cancelled.get()) return

        val url = resource.basicResource.url

        UrlJumpHandler.logDebug(
            "ConcurrentBatchDownloadController",
            "开始下载：角色【$roleId】，资源：${url}"
        )

        // Seeding the entry with 0 makes the log in reportProgress count this URL as started.
        progressByUrl[url] = 0f
        // Connects the callback-based listener to this suspending call; only the listener
        // completes it.
        val completionDeferred: CompletableDeferred<Unit> = CompletableDeferred()

        val listener: FileHandler = BatchTaskListener(
            taskUrl = url,
            controller = this,
            completionDeferred = completionDeferred,
            outerOnProgress = onProgress,
            resource = resource
        )
        // A null id is not tracked, so cancelAll cannot delete that task and the finally block
        // removes nothing.
        val downloadId: String? = resourceParser.downloadRoleUpdate(
            roleId,
            resource,
            listener
        )
        downloadId?.let { taskIds.add(it) }
        try {
            // If this coroutine is cancelled, await throws CancellationException and the finally
            // block still cleans up.
            completionDeferred.await()
        } finally {
            // Detaching the listener stops later callbacks from reaching it. Removing the id keeps
            // cancelAll from deleting a task that has already finished.
            downloadId?.let { id ->
                DownloadManagerAccess.downloadManager?.listeners?.get(id)?.remove(listener)
                taskIds.remove(id)
            }
        }
    }


    /**
     * 移动临时文件到正式目录
     */
    internal fun moveTempFiles(serverConfig: ServerConfig) {
        try {
            // The steps run in order: copy temp to share, save the config, then delete temp. A
            // failure at any step skips the steps after it and is only logged, so downloadBatch
            // still returns a result.
            val tempDir = getResourceFile("share/$roleId/temp")

            // 移动到正式目录
            GlobalConfigManager.copyDirectory(tempDir, getShareDir(roleId))
            ServerConfigRepository.saveLocalConfig(roleId, serverConfig)
            GlobalConfigManager.deleteRecursive(tempDir)

            UrlJumpHandler.logDebug(
                "ConcurrentBatchDownloadController",
                "角色【$roleId】临时文件移动成功"
            )
        } catch (e: Exception) {
            UrlJumpHandler.logErrorWithThrowable(
                "ConcurrentBatchDownloadController",
                "角色【$roleId】移动文件失败",
                e
            )
        }
    }

    /**
     * 处理下载失败
     */
    internal fun onDownloadFailed(resource: UpdateBasicResource, e: Throwable) {
        // failedResources is a set, so a resource equal to one already recorded is added only
        // once, while failedCount goes up on every call.
        failedCount.incrementAndGet()
        failedResources.add(resource)
        UrlJumpHandler.logErrorWithThrowable(
            "ConcurrentBatchDownloadController",
            "下载失败：角色【$roleId】，资源：${resource.basicResource.url}，错误：${e.message}",
            e
        )

    }

    /**
     * One listener exists per resource. Only callbacks whose task URL equals taskUrl change the
     * state, and each resolving callback completes completionDeferred.
     */
    class BatchTaskListener(
        private val taskUrl: String,
        private val controller: ConcurrentBatchDownloadController,
        private val completionDeferred: CompletableDeferred<Unit>,
        private val outerOnProgress: ((downloaded: Long, total: Long) -> Unit)?,
        private val resource: UpdateBasicResource
    ) : FileHandler {

        /**
         * A null exception is what marks this outcome as a success in onCompleted.
         */
        override fun onTaskCompleted(task: DownloadTask) = onCompleted(task, null, DownloadStatus.COMPLETED)

        /**
         * A cached file that already matches is handed over here instead of being downloaded; it
         * counts as completed.
         */
        override fun handleFile(file: File) {
            // This path does not check the URL and, unlike onCompleted, it pushes a progress
            // report straight away.
            controller.progressByUrl[taskUrl] = 1f
            controller.completedCount.incrementAndGet()
            controller.reportProgress(outerOnProgress)
            completionDeferred.complete(Unit)
        }

        override fun onTaskFailed(task: DownloadTask, error: Throwable) = onCompleted(task, error, DownloadStatus.FAILED)

        /**
         * A cancelled task is given an exception, so it is counted as failed and not as completed.
         */
        override fun onTaskCancelled(task: DownloadTask) =
            onCompleted(task, DownloadCancelException(), DownloadStatus.CANCELLED)

        /**
         * Pause and resume are only logged; the counters and the deferred are left unchanged.
         */
        override fun onTaskPause(task: DownloadTask) = onStateChanged(task, DownloadStatus.PAUSED)

        override fun onTaskResume(task: DownloadTask) = onStateChanged(task, DownloadStatus.DOWNLOADING)

        /**
         * The fraction is worked out from downloadedSize and totalSize.
         */
        override fun onProgress(progress: DownloadProgress) =
            onProgress(progress.progress, progress.downloadedSize, progress.totalSize)

        fun onCompleted(
            task: DownloadTask,
            exception: Throwable?,
            status: DownloadStatus
        ) {
            if (task.url == taskUrl) {
                // Failed tasks are also set to 1, so the overall percentage can still reach 100
                // when some resources fail.
                controller.progressByUrl[taskUrl] = 1f
                UrlJumpHandler.logDebug(
                    "ConcurrentBatchDownloadController",
                    "下载结果：${task.url}，状态：$status，异常: ${exception?.message}"
                )
                if (exception != null) {
                    controller.onDownloadFailed(resource, exception)
                } else {
                    // With total 25, this logs at 10, 20 and 25.
                    val currentCompleted = controller.completedCount.incrementAndGet()
                    val total = controller.totalCount.get()
                    // 仅在每完成10个资源或最后一个时记录
                    if (currentCompleted % 10 == 0 || currentCompleted == total) {
                        UrlJumpHandler.logDebug(
                            "ConcurrentBatchDownloadController",
                            "角色【${controller.roleId}】批量下载进度：$currentCompleted/$total"
                        )
                    }
                }
                // The deferred completes only once, so a repeated callback cannot resume the
                // waiting coroutine a second time.
                completionDeferred.complete(Unit)
            }
        }

        fun onProgress(progress: Float, currentSize: Long, totalSize: Long) {
            // 更新当前任务
            if (totalSize > 0) {
                // For example, 30 of 120 bytes gives 0.25. When totalSize is 0 or less, the
                // previous fraction is kept.
                controller.progressByUrl[taskUrl] = currentSize.toFloat() / totalSize
            }
            controller.reportProgress(outerOnProgress)

        }


        fun onStateChanged(task: DownloadTask, status: DownloadStatus) {
            if (task.url == taskUrl) {
                UrlJumpHandler.logDebug("", "status" + status.name)
            }

        }
    }

    /**
     * The lock makes reading and setting lastReportedPercent and the callback one step across the
     * listener threads; onProgress runs on the thread that called into the listener.
     */
    @Synchronized
    internal fun reportProgress(
        onProgress: ((downloaded: Long, total: Long) -> Unit)?
    ) {
        val total = totalCount.get()
        if (total == 0) return
        // For example, with total 4 and fractions 1, 0.5, 0.25 and 0, the sum is 1.75, which gives
        // 43.75% and is truncated to 43.
        val sum = progressByUrl.values.sum()
        val pct = ((sum / total) * 100)
            .coerceIn(0f, 100f).toInt()
        val lastPct = lastReportedPercent.get()
        // The callback fires on a rise of at least one point and on every call once the value
        // reaches 100. It receives (percent, 100), not byte counts.
        if (pct - lastPct >= 1 || pct >= 100) {
            lastReportedPercent.set(pct)
            onProgress?.invoke(pct.toLong(), 100L)

            // This is the number of URLs that have started, not the number that have completed.
            val completed = progressByUrl.size
            UrlJumpHandler.logDebug("ConcurrentBatchDownloadController", "总进度回调：${pct}% (${completed}/${total})")
        }
    }

    /**
     * 重置控制器状态
     */
    fun reset(resources: List<UpdateBasicResource>) {
        totalCount.set(resources.size)
        completedCount.set(0)
        failedCount.set(0)
        cancelled.set(false)
        lastReportedPercent.set(0)
        taskIds.clear()
        pendingUrls.clear()
        failedResources.clear()
        progressByUrl.clear()
    }

    /**
     * 取消所有下载会话（协程 + DownloadManager 任务取消）
     */
    suspend fun cancelAll() {
        // getAndSet makes any later call a no-op until downloadBatch or reset clears the flag.
        if (cancelled.getAndSet(true)) {
            UrlJumpHandler.logDebug(
                "ConcurrentBatchDownloadController",
                "角色【$roleId】下载已经被取消"
            )
            return
        }
        UrlJumpHandler.logMessage(
            "ConcurrentBatchDownloadController",
            "取消批量下载：角色【$roleId】"
        )
        // The snapshot is taken first, because cancelled coroutines remove their ids from taskIds
        // in their finally blocks.
        val ids = taskIds.toList()
        // Cancels the launched jobs; each one's await throws and detaches its listener.
        scope.coroutineContext.cancelChildren()
        // 取消 DownloadManager 中的任务
        ids.forEach { id ->
            try {
                val task: DownloadTask? = DownloadManagerAccess.downloadManager?.repository?.getTask(id)
                // Tasks that have already completed are skipped, so their files are not deleted.
                if (task != null && task.status == DownloadStatus.COMPLETED) {
                    return@forEach
                } else {
                    DownloadManagerAccess.downloadManager?.deleteTask(id, true)
                }
            } catch (e: Exception) {
                // Each failure is logged for its own id, so the remaining ids are still processed.
                UrlJumpHandler.logErrorWithThrowable(
                    "ConcurrentBatchDownloadController",
                    "取消下载任务失败：taskId=$id",
                    e
                )
            }
        }
    }
}
