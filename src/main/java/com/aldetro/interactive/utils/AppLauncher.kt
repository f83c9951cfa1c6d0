package com.aldetro.interactive.utils

import android.os.Handler
import android.os.Looper
import com.aldetro.interactive.core.download.network.SwitchedActionRunnable
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The start-up task graph: named tasks with a thread mode and the names of the tasks they depend on.
 * A task is queued once all its dependencies have finished; finished tasks release the ones waiting on them.
 */
class AppLauncher private constructor() {

    enum class ThreadMode { MAIN, ASYNC, IDLE }

    class LaunchTask(
        @JvmField val name: String,
        @JvmField val priority: Int,
        @JvmField val thread: ThreadMode,
        @JvmField val dependencies: List<String>,
        @JvmField val action: () -> Unit,
    )

    /** Tasks by name, in the order they were added. */
    val tasks = LinkedHashMap<String, LaunchTask>()

    /** Names of the tasks that have run, whether they succeeded or threw. */
    val completedTasks: MutableSet<String> = LinkedHashSet()

    /** Ready tasks; a higher priority is taken first. */
    val taskQueue = PriorityQueue<LaunchTask>(11) { a, b -> b.priority - a.priority }

    @Volatile
    var started = false

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    private val queued = HashSet<String>()

    private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

    /**
     * Adds a task. [execute] gets the application; [onSuccess] runs after it only when it returned normally.
     */
    fun addTask(
        name: String,
        priority: Int = 0,
        thread: ThreadMode = ThreadMode.MAIN,
        dependsOn: List<String> = emptyList(),
        onSuccess: (() -> Unit)? = null,
        execute: (Any?) -> Unit,
    ) {
        tasks[name] = LaunchTask(name, priority, thread, dependsOn) {
            execute(GlobalConfigManager.getApplicationInstance())
            onSuccess?.invoke()
        }
    }

    /** Runs every queued task on its thread; tasks that become ready are queued by [onTaskFinished]. */
    fun dispatch() {
        while (true) {
            val task = synchronized(this) { taskQueue.poll() } ?: return
            when (task.thread) {
                ThreadMode.MAIN -> {
                    val runnable = SwitchedActionRunnable(task, 6, this)
                    if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
                }
                ThreadMode.ASYNC -> executor.execute(AsyncTaskRunnable(task, this))
                ThreadMode.IDLE -> handler.post { Looper.myQueue().addIdleHandler(IdleTaskHandler(task, this)) }
            }
        }
    }

    /** Called once per task, on the main thread, after it ran; queues the tasks that it released. */
    fun onTaskFinished(task: LaunchTask) {
        synchronized(this) {
            completedTasks.add(task.name)
            for (next in tasks.values) {
                if (next.dependencies.contains(task.name) &&
                    next.dependencies.all { completedTasks.contains(it) } && shouldRun(next)
                ) {
                    taskQueue.offer(next)
                }
            }
        }
        dispatch()
    }

    /** Forgets what ran, so the graph can be started again. */
    fun reset() {
        synchronized(this) {
            completedTasks.clear()
            taskQueue.clear()
            queued.clear()
            started = false
        }
    }

    /** Runs the whole graph again from its roots (after the account changed). */
    fun refresh() {
        reset()
        started = true
        synchronized(this) {
            for (task in tasks.values) {
                if (task.dependencies.isEmpty() && shouldRun(task)) taskQueue.offer(task)
            }
        }
        dispatch()
    }

    companion object {
        private val INSTANCE by lazy { AppLauncher() }

        @JvmStatic
        fun getInstance(): AppLauncher = INSTANCE

        @JvmStatic
        fun instance(): AppLauncher = INSTANCE

        /** True when a dependency path from [name] leads back to a task that is being visited. */
        @JvmStatic
        fun hasCycle(visiting: MutableSet<String>, visited: MutableSet<String>, launcher: AppLauncher, name: String): Boolean {
            if (visiting.contains(name)) return true
            if (visited.contains(name)) return false
            visiting.add(name)
            for (dep in launcher.tasks[name]?.dependencies.orEmpty()) {
                if (hasCycle(visiting, visited, launcher, dep)) return true
            }
            visiting.remove(name)
            visited.add(name)
            return false
        }

        /** A task runs once per start: not when it already ran or is already queued. */
        @JvmStatic
        fun shouldRun(task: LaunchTask): Boolean {
            val launcher = INSTANCE
            return !launcher.completedTasks.contains(task.name) && launcher.queued.add(task.name)
        }
    }
}
