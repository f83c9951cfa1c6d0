/*
 * Manages download tasks: it stores them in the repository, starts each as a coroutine within a
 * concurrency limit and only while the network is up, and passes progress and lifecycle events to
 * per-task listeners on the main thread. On construction it starts collectors for network status,
 * scheduler failure events and progress events, runs a one-time restore pass, and launches
 * startSchedulingCoroutine on the scheduler's own scope. Completion, failure, cancel, delete and
 * pause each drop the task's job and then call startNextTask to fill the freed slot. Pause, cancel
 * and delete cancel and join the task's Job from activeJobs before they change its stored status.
 */
package com.aldetro.interactive.core.download

import android.content.Context
import app.intent.UrlJumpHandler
import com.aldetro.interactive.core.download.network.NetworkMonitor
import com.aldetro.interactive.core.download.repository.TaskRepository
import com.aldetro.interactive.core.download.task.DownloadTaskExecutor
import com.aldetro.interactive.core.download.task.DownloadTaskScheduler
import download2.DownloadConfig
import download2.DownloadPathType
import download2.DownloadProgress
import download2.DownloadRequest
import download2.DownloadStatus
import download2.DownloadTask
import download2.NetworkStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import download2.DownloadListener
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DownloadManager(context: Context, val config: DownloadConfig) {

    internal val repository: TaskRepository = TaskRepository()
    private val networkMonitor = NetworkMonitor(context)
    internal val taskSource = DownloadTaskExecutor(repository)
    private val taskRunner = DownloadTaskScheduler(repository, taskSource, config)
    /**
     * Listener lists keyed by task id; the copy-on-write lists let main-thread iteration run while
     * listeners are added. An entry is removed after completion, failure, cancel or delete, but
     * pause keeps it so resume can still notify.
     */
    internal val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>>()

    /**
     * Holds the Job of each launched download. Pause, cancel and delete use it to stop the
     * download, and startTask also counts its active entries as running work.
     */
    private val activeJobs = ConcurrentHashMap<String, Job>()

    /**
     * Makes startTask run one call at a time, so two callers cannot both pass the capacity check
     * or launch the same task twice.
     */
    private val startMutex = Mutex()

    /**
     * SupervisorJob keeps one failing collector or download job from cancelling the others on this
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(
        Dispatchers.IO + SupervisorJob()
    )

    init {
        taskRunner.scope.launch {
            startSchedulingCoroutine(taskRunner)
        }
        scope.launch {
            networkMonitor.observeNetworkStatus().collect(NetworkStatusListener())
        }
        scope.launch {
            taskRunner.events.collect(TaskStateListener())
        }
        scope.launch {
            taskSource.progressFlow.collect(TaskEventListener())
        }

        scope.launch {
            restoreIncompleteTasks()
        }
    }

    private inner class TaskEventListener : FlowCollector<DownloadProgress> {
        override suspend fun emit(value: DownloadProgress) {
            handleTaskEvent(value)
        }

    }

    /**
     * Every progress event reaches listeners on Main first; only a COMPLETED event goes on to
     * finish the task, and only if the repository still holds it.
     */
    private suspend fun handleTaskEvent(event: DownloadProgress) {
        withContext(Dispatchers.Main) {
            listeners[event.taskId]?.forEach { it.onProgress(event) }
        }
        if (event.status != DownloadStatus.COMPLETED) {
            return
        }
        val task = repository.getTask(event.taskId) ?: return
        // The completed snapshot takes its downloaded size from the event rather than from the
        // stored task.
        val completedTask = task.copy(
            downloadedSize = event.downloadedSize,
            status = DownloadStatus.COMPLETED,
            updateTime = System.currentTimeMillis()
        )
        finishTask(completedTask)
        // The job entry is dropped before startNextTask, so startTask's active-job count no longer
        // includes this task.
        activeJobs.remove(event.taskId)
        startNextTask()
    }

    private inner class TaskStateListener : FlowCollector<DownloadTaskScheduler.SchedulerEvent> {
        override suspend fun emit(value: DownloadTaskScheduler.SchedulerEvent) {
            if (value is DownloadTaskScheduler.SchedulerEvent.TaskFailed) {
                handleTaskFailure(value.task, value.error)
            }
        }

    }

    /**
     * Listeners are notified before they are removed, because removal discards them. The freed
     * slot is then offered to the next pending task.
     */
    internal suspend fun handleTaskFailure(task: DownloadTask, error: Exception) {
        withContext(Dispatchers.Main) {
            listeners[task.id]?.forEach { it.onTaskFailed(task, error) }
        }
        listeners.remove(task.id)
        activeJobs.remove(task.id)
        startNextTask()
    }

    private inner class NetworkStatusListener : FlowCollector<NetworkStatus> {
        override suspend fun emit(value: NetworkStatus) {
            // Any status other than DISCONNECTED counts as connected. On reconnect, each event
            // starts at most one pending task.
            val isConnected = value != NetworkStatus.DISCONNECTED
            UrlJumpHandler.logDebug(TAG, "Network status changed: $value, isConnected=$isConnected")

            withContext(Dispatchers.Main) {
                listeners.forEach { (_, taskListeners) ->
                    taskListeners.forEach { listener ->
                        listener.onNetworkStatusChanged(value)
                    }
                }
            }

            if (isConnected) {
                startNextTask()
            }
        }
    }

    // Tasks left downloading by a previous run are put back to paused.
    private suspend fun restoreIncompleteTasks() {
        // first() takes the current snapshot of the task list. Paused tasks are counted in the log
        // line but not changed; for example, two downloading and one paused become three paused
        // and the log reports 3.
        val tasks = repository.tasksFlow.first()
            .filter { it.status == DownloadStatus.DOWNLOADING || it.status == DownloadStatus.PAUSED }

        tasks
            .filter { it.status == DownloadStatus.DOWNLOADING }
            .forEach {
                repository.updateStatus(it.id, DownloadStatus.PAUSED)
            }

        UrlJumpHandler.logDebug(TAG, "Restored ${tasks.size} incomplete tasks")
    }

    suspend fun addTask(
        url: String, filename: String,
        filePath: String?,
        downloadRequest: DownloadRequest,
    ): String {
        // A null or empty filePath falls back to config.downloadDir; for example, a filePath of ""
        // with a filename of a.zip gives downloadDir/a.zip.
        val fullPath = if (!filePath.isNullOrEmpty()) {
            val saveFile = File(filePath, filename)
            saveFile.absolutePath
        } else {
            val saveFile = File(config.downloadDir, filename)
            saveFile.absolutePath
        }
        // The task id is either random or the MD5 hex of the target path.
        val taskId = when (config.idGenerateType) {
            // Random ids are a double, a value in [0,1) plus the current milliseconds, turned into
            // a string.
            DownloadPathType.RANDOM -> (Math.random() + System.currentTimeMillis()).toString()
            else -> {
                val digest = MessageDigest.getInstance("MD5")
                val md5Hash = digest.digest(fullPath.toByteArray())
                val sb = StringBuilder()
                // %02x writes each signed byte as two lowercase hex digits, so the 16-byte digest
                // becomes 32 characters and the same path always maps to the same id.
                md5Hash.forEach { byte ->
                    sb.append(String.format("%02x", byte))
                }
                sb.toString()
            }
        }
        val item = repository.getTask(taskId)
        // A stored task with this id is replaced only if it is COMPLETED or FAILED; in any other
        // status its id is returned unchanged.
        if (item != null && item.status != DownloadStatus.COMPLETED && item.status != DownloadStatus.FAILED) {
            UrlJumpHandler.logMessage(TAG, "Task $taskId is already exists")
            return taskId
        }

        val startTime = System.currentTimeMillis()
        val task = DownloadTask(
            id = taskId,
            url = url,
            fileName = filename,
            filePath = fullPath,
            downloadedSize = File(fullPath).length(),
            fileSize = 0L,
            status = DownloadStatus.PENDING,
            priority = 0,
            speedLimit = 0L,
            createTime = startTime,
            checksum = null,
            checksumType = downloadRequest,
            updateTime = System.currentTimeMillis()
        )
        repository.insertTask(task)
        UrlJumpHandler.logDebug(TAG, "Added task: $taskId")

        // Offline, the task stays PENDING until a reconnect event calls startNextTask.
        if (networkMonitor.currentStatus() == NetworkStatus.DISCONNECTED) {
            return taskId
        }

        // A quick pre-check; startTask repeats the limit check under the mutex.
        if (repository.countDownloading() < config.maxConcurrentTasks) {
            startTask(taskId)
        }
        return taskId
    }

    suspend fun cancelTask(taskId: String) {
        val task = repository.getTask(taskId) ?: return
        val job = activeJobs[taskId]
        // Cancel and join come first, so the download coroutine has ended before CANCELLED is
        // written.
        job?.cancelAndJoin()
        activeJobs.remove(taskId)

        repository.updateStatus(taskId, DownloadStatus.CANCELLED)
        disposeTask(task.copy(status = DownloadStatus.CANCELLED))
        startNextTask()
    }

    suspend fun deleteTask(taskId: String, deleteFiles: Boolean) {
        val task = repository.getTask(taskId) ?: return
        val filePath = task.filePath
        val job = activeJobs[taskId]
        job?.cancelAndJoin()
        activeJobs.remove(taskId)
        // File.delete returning false is not reported; only a thrown exception is logged.
        if (deleteFiles) {
            try {
                val file = File(filePath)
                file.delete()
            } catch (e: Exception) {
                UrlJumpHandler.logError(TAG, "Failed to delete file: $filePath", arrayOf(e))
            }
        }
        repository.deleteTask(taskId)
        discardTask(task)
        startNextTask()
    }


    private suspend fun disposeTask(task: DownloadTask) {
        withContext(Dispatchers.Main) {
            listeners[task.id]?.forEach { it.onTaskCancelled(task) }
        }
        listeners.remove(task.id)
    }

    private suspend fun finishTask(task: DownloadTask) {
        withContext(Dispatchers.Main) {
            listeners[task.id]?.forEach { it.onTaskCompleted(task) }
        }
        listeners.remove(task.id)
    }

    private suspend fun discardTask(task: DownloadTask) {
        withContext(Dispatchers.Main) {
            listeners[task.id]?.forEach { it.onTaskDeleted(task) }
        }
        listeners.remove(task.id)
    }

    /**
     * Only a DOWNLOADING task can be paused; any other status returns without notifying listeners.
     */
    suspend fun pauseTask(taskId: String) {
        val task = repository.getTask(taskId) ?: return
        if (task.status != DownloadStatus.DOWNLOADING) {
            UrlJumpHandler.logDebug(TAG, "Task $taskId is not downloading, cannot pause")
            return
        }

        val job = activeJobs[taskId]
        job?.cancelAndJoin()
        activeJobs.remove(taskId)

        repository.updateStatus(taskId, DownloadStatus.PAUSED)
        val pausedTask = task.copy(status = DownloadStatus.PAUSED)
        withContext(Dispatchers.Main) {
            listeners[taskId]?.forEach { it.onTaskPause(pausedTask) }
        }
        startNextTask()
    }

    suspend fun resumeTask(taskId: String) {
        val task = repository.getTask(taskId) ?: return
        if (task.status != DownloadStatus.PAUSED) {
            UrlJumpHandler.logDebug(TAG, "Task $taskId is not paused, cannot resume")
            return
        }

        withContext(Dispatchers.Main) {
            listeners[taskId]?.forEach { it.onTaskResume(task) }
        }
        // startTask may decline because of capacity or the network, leaving the task PAUSED;
        // startNextTask never picks paused tasks, so it waits for another resume call.
        startTask(taskId)
    }

    private suspend fun startNextTask() {
        // Uses only the repository's downloading count; startTask also checks active jobs.
        if (repository.countDownloading() >= config.maxConcurrentTasks) {
            return
        }

        if (networkMonitor.currentStatus() == NetworkStatus.DISCONNECTED) {
            return
        }

        // Only pending tasks are eligible here; paused ones wait for resumeTask. The first match in
        // repository order wins, and at most one task is started per call.
        val nextTask = repository.tasksFlow.first()
            .filter { it.status == DownloadStatus.PENDING }
            .firstOrNull() ?: return

        startTask(nextTask.id)
    }

    /**
     * Returns without launching if the task is gone, already running, over capacity or offline. A
     * declined task keeps its status.
     */
    private suspend fun startTask(taskId: String): Unit = startMutex.withLock {
        val task = repository.getTask(taskId) ?: return
        if (task.status == DownloadStatus.DOWNLOADING || activeJobs[taskId]?.isActive == true) {
            UrlJumpHandler.logDebug(TAG, "Task $taskId is already downloading")
            return
        }

        // Takes the larger of the stored downloading count and the active job count; for example,
        // with a limit of 3, two stored as downloading but three active jobs gives 3, so the task
        // is not started.
        if (maxOf(repository.countDownloading(), activeJobs.values.count { it.isActive }) >= config.maxConcurrentTasks) {
            UrlJumpHandler.logDebug(
                TAG,
                "Max concurrent tasks reached, queuing task $taskId"
            )
            return
        }

        if (networkMonitor.currentStatus() == NetworkStatus.DISCONNECTED) {
            UrlJumpHandler.logDebug(TAG, "Network not available, cannot start task $taskId")
            return
        }

        // The job is stored while the mutex is still held, so the next startTask sees it in its
        // checks.
        val job = scope.launch {
            startTaskJob(this@DownloadManager, taskId, task)
        }
        activeJobs[taskId] = job
    }


    companion object {
        private const val TAG = "DownloadManager"
    }
}
