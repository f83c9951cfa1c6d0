/*
 * Runs a polling loop on an IO coroutine scope that, about once a second, counts running downloads
 * and fills the free slots with pending tasks, taking higher priority first and then older
 * creation time. Each chosen task is marked DOWNLOADING and handed to the executor; if starting it
 * throws, it is marked FAILED instead. Progress and failures go out as SchedulerEvent values on a
 * shared flow.
 */
package com.aldetro.interactive.core.download.task

import com.aldetro.interactive.core.download.repository.TaskRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import download2.DownloadConfig
import download2.DownloadStatus
import download2.DownloadTask
import app.intent.UrlJumpHandler

/**
 * 下载任务调度器
 */
class DownloadTaskScheduler(
    private val repository: TaskRepository,
    private val executor: DownloadTaskExecutor,
    private val config: DownloadConfig
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its other
     * coroutines.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val _events = MutableSharedFlow<SchedulerEvent>()
    val events = _events
    
    sealed class SchedulerEvent {
        object Starting : SchedulerEvent()
        object Started : SchedulerEvent()
        class TaskFailed(val task: DownloadTask, val error: Exception) : SchedulerEvent()
    }
    
    /**
     * 启动调度循环
     */
    fun startScheduling() {
        // The loop runs until the scope is cancelled, and each call to startScheduling launches
        // another loop.
        scope.launch {
            while (isActive) {
                try {
                    startTasks()
                    delay(1000) // 每秒检查一次
                } catch (e: Exception) {
                    UrlJumpHandler.logDebug("DownloadTaskScheduler", "Scheduling error", e)
                }
            }
        }
    }
    
    /**
     * 启动任务调度
     */
    private suspend fun startTasks() {
        val activeCount = repository.countDownloading()
        val maxTasks = config.maxConcurrentTasks
        
        if (activeCount >= maxTasks) return
        
        // For example, with maxConcurrentTasks 3 and one task downloading, two pending tasks are
        // selected.
        val availableSlots = maxTasks - activeCount
        val pendingTasks = selectTasks(availableSlots)
        
        for (task in pendingTasks) {
            try {
                // With no buffer configured, emit suspends until every current subscriber has
                // taken the event.
                _events.emit(SchedulerEvent.Starting)
                // Setting DOWNLOADING before execution means later passes count this task as
                // active and no longer select it as PENDING.
                repository.updateStatus(task.id, DownloadStatus.DOWNLOADING)
                executor.executeTask(task)
                UrlJumpHandler.logDebug("DownloadTaskScheduler", "Started task: ${task.id}")
                _events.emit(SchedulerEvent.Started)
            } catch (e: Exception) {
                UrlJumpHandler.logDebug("DownloadTaskScheduler", "Failed to start task: ${task.id}", e)
                // FAILED tasks are not selected again, since only PENDING is queried.
                repository.updateStatus(task.id, DownloadStatus.FAILED)
                _events.emit(SchedulerEvent.TaskFailed(task, e))
            }
        }
    }
    
    /**
     * 选择要执行的任务
     */
    private suspend fun selectTasks(count: Int): List<DownloadTask> {
        // first() takes a single snapshot of the pending list rather than following updates.
        val pendingTasks = repository.getTasksByStatus(
            DownloadStatus.PENDING
        ).first()
        
        // For example, tasks with priority 5 created at 20, priority 5 created at 10, and priority
        // 1 are ordered as the one created at 10, then the one at 20, then the priority 1 task.
        return pendingTasks
            .sortedWith(
                // 优先级排序，同优先级按创建时间排序
                compareByDescending<DownloadTask> { it.priority }.thenBy { it.createTime }
            )
            .take(count)
    }
}
