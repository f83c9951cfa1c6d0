/*
 * Runs one batch of resource downloads on the controller's scope and reports a single
 * DownloadResult through onComplete. After resetting the controller from the resource list and
 * calling onStarted, it launches one semaphore-gated coroutine per resource, collects the jobs in
 * pendingUrls and joins them all. It then reads the totals from the controller's counters. Temp
 * files are moved with the given config only when the batch fully succeeded and was not cancelled.
 * Any exception escaping these steps is logged and still reported as an unsuccessful result, with
 * the counts reached so far.
 */
package com.aldetro.interactive.resource.download

import app.intent.UrlJumpHandler
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import com.aldetro.interactive.resource.download.ConcurrentBatchDownloadController.DownloadResult
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withPermit
import java.util.concurrent.CancellationException

class DownloadBatchCoroutine(private val controller: ConcurrentBatchDownloadController,
                             private val resources: List<UpdateBasicResource>,
                             private val onStarted: () -> Unit,
                             private val config: ServerConfig,
                             private val onComplete: (DownloadResult) -> Unit,
                             private val onProgress: (progress: Long, total: Long) -> Unit) {
    suspend fun run() {
        try {
            // Called before onStarted and before any job is launched, so whatever it prepares from
            // the resource list is in place when the first download runs.
            controller.reset(resources)
            UrlJumpHandler.logMessage(
                "ConcurrentBatchDownloadController",
                "开始批量下载：角色【${controller.roleId}】，资源数量：${resources.size}，最大并发数：3"
            )
            onStarted()
            for (resource in resources) {
                // After cancellation, the remaining resources are skipped without launching a job,
                // so they never enter pendingUrls.
                if (controller.cancelled.get()) {
                    continue
                }
                val job = controller.scope.launch {
                    // Each download holds a permit for its whole run, which caps how many run at
                    // once. The cancelled flag is checked again inside the permit because
                    // cancellation can happen while waiting for one.
                    controller.semaphore.withPermit {
                        try {
                            if (!controller.cancelled.get()) {
                                controller.downloadResource(resource, onProgress)
                            }
                        } catch (e: CancellationException) {
                            UrlJumpHandler.logDebug(
                                "ConcurrentBatchDownloadController",
                                "任务被取消：${resource.basicResource.url}"
                            )
                            // Rethrown so the coroutine ends as cancelled, instead of the resource
                            // being recorded as failed by the branch below.
                            throw e
                        } catch (e: Exception) {
                            controller.onDownloadFailed(resource, e)
                        }
                    }
                }
                controller.pendingUrls.add(job)
            }
            // 等待所有下载任务完成
            controller.pendingUrls.joinAll()
            val total = controller.totalCount.get()
            val success = controller.completedCount.get()
            val failure = controller.failedCount.get()
            // Success needs zero failures and every counted resource completed. For example, total
            // 5, success 4, failure 0 still gives false.
            val allSuccess = failure == 0 && success == total
            val failedList = controller.failedResources.toList()
            val result = DownloadResult(
                success = allSuccess, totalCount = total, successCount = success, failedCount = failure, failedResources = failedList
            )
            UrlJumpHandler.logMessage(
                "ConcurrentBatchDownloadController",
                "批量下载完成：角色【${controller.roleId}】，总数：$total，成功：$success，失败：$failure"
            )
            if (allSuccess && !controller.cancelled.get()) {
                controller.moveTempFiles(config)
                UrlJumpHandler.logMessage("ConcurrentBatchDownloadController", "角色【${controller.roleId}】资源下载成功，配置已保存")
            } else if (controller.cancelled.get()) {
                UrlJumpHandler.logMessage("ConcurrentBatchDownloadController", "角色【${controller.roleId}】资源下载已取消")
            } else {
                UrlJumpHandler.logError(
                    "ConcurrentBatchDownloadController",
                    "角色【${controller.roleId}】资源下载失败，失败资源：${failedList.map { it.basicResource.url }}"
                )
            }
            onComplete(result)
        } catch (e: Exception) {
            UrlJumpHandler.logErrorWithThrowable(
                "ConcurrentBatchDownloadController", "批量下载异常：角色【${controller.roleId}】", e
            )
            val total = controller.totalCount.get()
            val success = controller.completedCount.get()
            val failure = controller.failedCount.get()
            val failedList = controller.failedResources.toList()
            val result = DownloadResult(
                success = false, totalCount = total, successCount = success, failedCount = failure, failedResources = failedList
            )
            onComplete(result)
        }
    }
}
