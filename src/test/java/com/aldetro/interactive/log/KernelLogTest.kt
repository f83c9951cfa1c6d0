package com.aldetro.interactive.log

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.main.ui.setting.FeedbackActivity
import com.aldetro.interactive.settings.openLink
import com.heytap.kernel.log.AdditionalConfig
import com.heytap.kernel.log.FileLog
import logging.LogOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 5: the app's log entries go to the kernel log's files, one per day, kept under the total size. */
@RunWith(RobolectricTestRunner::class)
class KernelLogTest : BackendTest() {
    companion object {
        private const val DAY = 86_400_000L
    }

    private fun day(offset: Int) = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(System.currentTimeMillis() + offset * DAY))

    @Test
    fun feedbackPageWritesTodaysFileAndOldestLogsGoOverTheTotal() {
        // The app, started, logs to <files>/xlog with the main process's prefix; earlier days left big files there.
        val dir = File(LogOwner.logDir!!, "xlog")
        fun earlier(days: Int) = File(dir, "main_${day(-days)}.log").apply {
            RandomAccessFile(this, "rw").use { it.setLength(150L shl 20) }
            setLastModified(System.currentTimeMillis() - days * DAY)
        }
        val oldest = earlier(3)
        val older = earlier(2)

        // The feedback page writes the device line and flushes the log before the logs are zipped.
        openLink<FeedbackActivity>("aldetro://aldetro.com/main/setting/feedback")
        val today = File(dir, "main_${day(0)}.log")
        assertTrue(today.readText().contains("I/LogOwner: device: "))
        assertEquals(150L shl 20, older.length())
        // 2 x 150 MB is over the 200 MB total: the oldest file goes, the next one stays.
        assertFalse(oldest.exists())
        assertTrue(older.exists())
    }

    @Test
    fun withCutFilesADayFileThatReachedItsSizeIsFollowedByTheNextPart() {
        val dir = Files.createTempDirectory("klog").toFile()
        val log = FileLog(dir.path, "p_", AdditionalConfig(sizeOfSingleFile = 1, openCutFile = true))
        val line = "x".repeat(1000)
        repeat(1100) { log.logW("T", 3, 0, 0, line) }
        log.logD("T", 1, 0, 0, "after the cut")
        log.appenderFlush(true)
        val first = File(dir, "p_${day(0)}.log")
        val second = File(dir, "p_${day(0)}_1.log")
        assertTrue(first.length() >= 1L shl 20)
        assertTrue(second.readText().endsWith("D/T: after the cut\n"))
        assertEquals(second.path, log.currLogFilePath)
        // Below its level an entry is dropped.
        log.logLevel = 4
        log.logW("T", 3, 0, 0, "dropped")
        log.appenderFlush(true)
        assertFalse(second.readText().contains("dropped"))
    }
}
