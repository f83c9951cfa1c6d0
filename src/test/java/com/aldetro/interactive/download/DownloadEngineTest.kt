/*
 * Checks the app's download engine end to end. Downloads are started, paused, resumed and
 * cancelled through the located DownloadService, while the DownloadManager is awaited until the
 * app's start-up has made it. Stored task state is read by reflection from the manager's
 * repository field and that repository's tasksFlow, matched by file path. A Recorder collects
 * progress and event names from listener callbacks, and ThrottledFileServer serves byte arrays by
 * path and keeps the Range headers it was asked for. Tests poll with waitFor or idleFor, because
 * the engine works on its own threads and reports on the main looper.
 */
package com.aldetro.interactive.download

import com.aldetro.interactive.waitFor
import com.aldetro.interactive.waitUntil
import android.os.Looper
import app.file.FileHandler
import com.aldetro.interactive.core.download.DownloadManager
import com.aldetro.interactive.core.download.DownloadManagerAccess
import com.aldetro.interactive.core.download.repository.TaskRepository
import com.aldetro.interactive.service.download.DownloadService
import download2.DownloadProgress
import download2.DownloadStatus
import download2.DownloadTask
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import routing.ServiceLocator

/**
 * The download engine as the app starts it: MyApplication's AppLauncher task "DownloadServiceTask" sets up
 * the download service, which makes the DownloadManager; files come from a local HTTP server.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadEngineTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The app's start-up makes the engine on its own, so the test waits for it rather than
     * creating one.
     */
    private fun manager(): DownloadManager = waitFor("the engine started by the app") { DownloadManagerAccess.downloadManager }

    private fun service() = ServiceLocator.getService(DownloadService::class) as DownloadService

    // The engine's task store (internal to the app module): DownloadManager.repository.
    private fun repository() = DownloadManager::class.java.getDeclaredField("repository")
        .apply { isAccessible = true }.get(manager()) as TaskRepository

    /**
     * Reads the current value of tasksFlow and picks the task whose filePath equals the file's
     * absolute path; this is null until the engine has stored the task.
     */
    @Suppress("UNCHECKED_CAST")
    private fun stored(file: File): DownloadTask? = (TaskRepository::class.java.getDeclaredField("tasksFlow")
        .apply { isAccessible = true }.get(repository()) as StateFlow<List<DownloadTask>>)
        .value.firstOrNull { it.filePath == file.absolutePath }

    /**
     * Looks the status up again by id through getTask; stored(file) must already be non-null here,
     * or the !! throws.
     */
    private fun status(file: File) = runBlocking { repository().getTask(stored(file)!!.id)?.status }

    /**
     * Uses thread-safe lists, because callbacks and the test's reads can come from different
     * threads.
     */
    private class Recorder : FileHandler {
        val events = CopyOnWriteArrayList<String>()
        val progress = CopyOnWriteArrayList<DownloadProgress>()
        override fun handleFile(file: File) {}
        override fun onProgress(progress: DownloadProgress) { this.progress += progress }
        override fun onTaskPause(task: DownloadTask) { events += "pause" }
        override fun onTaskCompleted(task: DownloadTask) { events += "completed" }
        override fun onTaskCancelled(task: DownloadTask) { events += "cancelled" }
        override fun onTaskFailed(task: DownloadTask, error: Throwable) { events += "failed" }
        /**
         * Returns e when it has been recorded and null otherwise, which fits waitFor, since
         * waitFor waits for a non-null value.
         */
        fun has(e: String) = e.takeIf { it in events }
    }

    /**
     * Spends real time while running the main looper, so callbacks posted meanwhile are delivered;
     * unlike waitFor, it never returns early.
     */
    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /**
     * Byte i is i*31 mod 251; for example, i = 9 gives 279 - 251 = 28. The period of 251 does not
     * divide 1024, so a block written at the wrong offset fails assertArrayEquals.
     */
    private fun content(kb: Int) = ByteArray(kb * 1024) { (it * 31 % 251).toByte() }

    /** Starts /big.bin of [server] into the folder [dir] and waits until more than [onDisk] bytes are on disk. */
    private fun startBig(server: ThrottledFileServer, dir: String, onDisk: Long, rec: Recorder): File {
        // Waits for the engine before asking the service to download.
        manager()
        val file = File(File(app.filesDir, dir), "big.bin")
        service().downloadFile(server.url("/big.bin"), "big.bin", file.parent!!, rec)
        // Returns only once the task is stored, the file is longer than onDisk and the status is
        // DOWNLOADING, so a following pause or cancel hits a running transfer.
        waitFor("bytes on disk") { stored(file)?.takeIf { file.length() > onDisk && status(file) == DownloadStatus.DOWNLOADING } }
        return file
    }

    @Test
    fun downloadRunsFromAppStartWithProgressAndStoredState() {
        val bytes = content(96)
        // The server is closed by use when the block ends, even if an assertion fails.
        ThrottledFileServer(mapOf("/pkg.bin" to bytes), 60).use { server ->
            manager()
            val dir = File(app.filesDir, "dl-start")
            val rec = Recorder()
            service().downloadFile(server.url("/pkg.bin"), "pkg.bin", dir.path, rec)
            waitFor("completion") { rec.has("completed") }
            val file = File(dir, "pkg.bin")
            assertArrayEquals(bytes, file.readBytes())
            // The first DOWNLOADING report must lie strictly between 0 and 98304 bytes (96 KB),
            // which shows that progress is reported during the transfer and not only at its end.
            val p = rec.progress.first { it.status == DownloadStatus.DOWNLOADING }
            assertEquals(bytes.size.toLong(), p.totalSize)
            assertTrue(p.downloadedSize > 0 && p.downloadedSize < bytes.size && p.progress > 0f && p.progress < 1f)
            assertEquals(DownloadStatus.COMPLETED, status(file))
        }
    }

    @Test
    fun pausedTaskResumesFromTheBytesOnDisk() {
        val bytes = content(160)
        ThrottledFileServer(mapOf("/big.bin" to bytes), 40).use { server ->
            val rec = Recorder()
            // More than 8192 bytes must be on disk before the pause, so the resumed Range can be
            // checked to start past zero.
            val file = startBig(server, "dl-pause", 8192, rec)
            val id = stored(file)!!.id
            service().pauseDownload(id)
            waitFor("pause heard") { rec.has("pause") }
            // The pause holds: neither the engine's next task nor its once-a-second scheduler restarts the task.
            idleFor(300)
            // Measured after the first idle, so a write still in flight is included in the paused
            // length that must then stay fixed.
            val paused = file.length()
            idleFor(2500)
            assertEquals(DownloadStatus.PAUSED, status(file))
            assertEquals(paused, file.length())
            service().resumeDownload(id)
            waitFor("completion") { rec.has("completed") }
            assertArrayEquals(bytes, file.readBytes())
            // The last Range the server saw shows where the resume began; for example,
            // "bytes=40960-" gives 40960, which must lie above 0 and below 163840 (160 KB).
            val from = Regex("bytes=(\\d+)-").find(server.ranges.last())!!.groupValues[1].toLong()
            assertTrue("resumed from $from", from > 0 && from < bytes.size)
            assertEquals(DownloadStatus.COMPLETED, status(file))
        }
    }

    @Test
    fun cancelStopsTheTaskAndAnUnreachableServerFailsIt() {
        val bytes = content(160)
        ThrottledFileServer(mapOf("/big.bin" to bytes), 40).use { server ->
            val rec = Recorder()
            // onDisk of 0 means the cancel comes as soon as the task is running with any bytes
            // written.
            val file = startBig(server, "dl-cancel", 0, rec)
            service().cancelDownload(stored(file)!!.id)
            waitFor("cancel heard") { rec.has("cancelled") }
            // Waits past the cancel, so a transfer that kept going would show in the status or the
            // file length.
            idleFor(1500)
            assertEquals(DownloadStatus.CANCELLED, status(file))
            assertTrue(file.length() < bytes.size)
        }
        // Binding port 0 and closing the socket right away yields a local port with nothing
        // listening on it, so the connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val dir = File(app.filesDir, "dl-fail")
        // No listener is given, so the failure can be seen only through the stored status.
        runBlocking { service().downloadFile("http://127.0.0.1:$closedPort/x.bin", "x.bin", dir.path) }
        waitFor("failure stored") { stored(File(dir, "x.bin"))?.takeIf { status(File(dir, "x.bin")) == DownloadStatus.FAILED } }
    }

    @Test
    fun anErrorAnswerFailsTheTask() {
        // With no files served, the request for /missing.bin gets an error answer.
        ThrottledFileServer(emptyMap(), 0).use { server ->
            manager()
            val file = File(File(app.filesDir, "dl-404"), "missing.bin")
            val rec = Recorder()
            // Listeners are told on the main looper, which runs only in waitFor: registered here, rec hears every event.
            service().registerListener(runBlocking { service().downloadFile(server.url("/missing.bin"), "missing.bin", file.parent!!) }, rec)
            waitFor("failure heard") { rec.has("failed") }
            // The listener may hear of the failure before the status is stored, so the status is
            // awaited separately.
            waitUntil("failure stored") { status(file) == DownloadStatus.FAILED }
            assertFalse(rec.events.toString(), "completed" in rec.events)
            // A failed download leaves no file at the target path.
            assertFalse(file.exists())
        }
    }
}
