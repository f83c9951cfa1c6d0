package com.aldetro.interactive.core.download.repository

import app.intent.UrlJumpHandler
import download2.DownloadStatus
import download2.DownloadTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/**
 * Repository for managing download tasks.
 *
 * - CRUD operations for tasks
 * - Query by ID
 * - Reactive updates via StateFlow
 *
 * Uses ConcurrentHashMap for thread-safe task storage and StateFlow for reactive updates.
 */
class TaskRepository {

    /**
     * Writes happen only under the mutex, so each published list matches the write just made.
     */
    private val tasks = ConcurrentHashMap<String, DownloadTask>()
    internal val tasksFlow = MutableStateFlow<List<DownloadTask>>(emptyList())
    private val mutex = Mutex()

    /**
     * Insert or update a task.
     */
    suspend fun insertTask(task: DownloadTask) {
        mutex.withLock {
            // A task with an existing id replaces the stored one.
            tasks[task.id] = task
            // Publishing inside the lock keeps flow values in the same order as the writes.
            publishTasks()
        }
        UrlJumpHandler.logDebug("TaskRepository", "Inserted task: ${task.id}")
    }

    /**
     * Get a task by ID.
     */
    suspend fun getTask(id: String): DownloadTask? {
        return mutex.withLock {
            tasks[id]
        }
    }

    /**
     * Update task status.
     */
    suspend fun updateStatus(id: String, status: DownloadStatus, updateTime: Long = System.currentTimeMillis()) {
        mutex.withLock {
            val task = tasks[id]
            // An unknown id is a no-op with no publish, but the debug log below still runs.
            if (task != null) {
                tasks[id] = task.copy(status = status, updateTime = updateTime)
                publishTasks()
            }
        }
        UrlJumpHandler.logDebug("TaskRepository", "Updated task status: $id -> $status")
    }

    /**
     * Update downloaded size.
     */
    suspend fun updateDownloadedSize(id: String, downloadedSize: Long, updateTime: Long) {
        mutex.withLock {
            val task = tasks[id]
            if (task != null) {
                tasks[id] = task.copy(downloadedSize = downloadedSize, updateTime = updateTime)
                publishTasks()
            }
        }
        UrlJumpHandler.logDebug("TaskRepository", "Updated downloaded size: $id -> $downloadedSize")
    }

    /**
     * Delete a task.
     */
    suspend fun deleteTask(id: String) {
        mutex.withLock {
            tasks.remove(id)
            // This publishes even when the id was absent.
            publishTasks()
        }
        UrlJumpHandler.logDebug("TaskRepository", "Deleted task by ID: $id")
    }

    /**
     * Tasks whose status is one of [statuses], re-emitted whenever the task list changes.
     */
    fun getTasksByStatus(vararg statuses: DownloadStatus): Flow<List<DownloadTask>> {
        val wanted = statuses.toList()
        return flow { tasksFlow.collect(StatusFilteringCollector(this, wanted)) }
    }

    /**
     * Count tasks that are downloading.
     */
    suspend fun countDownloading(): Int {
        return mutex.withLock {
            tasks.values.count { it.status == DownloadStatus.DOWNLOADING }
        }
    }

    /**
     * Publish all tasks, sorted by priority then creation time.
     */
    private fun publishTasks() {
        // The values are copied to a list before sorting, so later map writes cannot change the
        // published list.
        val sortedTasks = tasks.values
            .toList()
            .sortedWith(TaskOrderComparator(CreatedTimeComparator()))
        // StateFlow does not re-emit a list equal to its current value.
        tasksFlow.value = sortedTasks
    }

    /**
     * Orders tasks by priority, higher first.
     */
    private class CreatedTimeComparator : Comparator<DownloadTask> {
        override fun compare(o1: DownloadTask, o2: DownloadTask): Int {
            return compareValues(o2.priority, o1.priority)
        }
    }

    /**
     * Task ordering comparator: sorted by priority (higher first),
     * then by creation time (older first).
     */
    private class TaskOrderComparator(
        private val createdTimeComparator: CreatedTimeComparator
    ) : Comparator<DownloadTask> {
        /**
         * Equal priorities fall back to older createTime first. For example, priority/createTime
         * pairs (5,200), (5,100), (1,50) sort to (5,100), (5,200), (1,50).
         */
        override fun compare(o1: DownloadTask, o2: DownloadTask): Int {
            val result = createdTimeComparator.compare(o1, o2)
            if (result != 0) return result

            return compareValues(o1.createTime, o2.createTime)
        }
    }
}
