/*
 * Drives the feedback screen, opened through its link, against the shared backend server. An empty
 * submission must only show its hint, while a real text must disable the button, close the page
 * and post once. The server must then store a feedback line whose log link points to a zip holding
 * the app's log files.
 */
package com.aldetro.interactive.settings

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import app.res.StringRes
import backend.BackendServer
import com.aldetro.interactive.main.ui.setting.FeedbackActivity
import com.google.gson.JsonParser
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : BackendTest() {
    /** Empty text is refused with its hint; a text is sent with the app's zipped logs uploaded first. */
    @Test
    fun emptyIsRefusedTextIsSentWithZippedLogs() {
        val app = RuntimeEnvironment.getApplication()
        val server = BackendServer.shared()
        val feedbacks = File(server.storeDir, "feedback.jsonl")
        // The shared server may already hold requests from earlier tests, so the later check
        // compares against this count.
        val sentBefore = server.requests.count { it == "POST /api/app/feedback" }
        val act = openLink<FeedbackActivity>("aldetro://aldetro.com/main/setting/feedback").get()
        val b = act.binding

        // The feedback field is still empty here.
        b.btnSubmit.performClick()
        assertEquals(app.getString(StringRes.hint_desc_question), ShadowToast.getTextOfLatestToast())
        assertTrue(b.btnSubmit.isEnabled)

        val text = "the pet froze on the lock screen"
        b.etFeedback.setText(text)
        b.btnSubmit.performClick()
        // The button is off right after the click, before the page finishes.
        assertFalse(b.btnSubmit.isEnabled)
        waitUntil("feedback page closed") { act.isFinishing }
        assertEquals(app.getString(StringRes.hint_submit_feedback_success), ShadowToast.getTextOfLatestToast())
        assertEquals(sentBefore + 1, server.requests.count { it == "POST /api/app/feedback" })

        // The store keeps one JSON object per line; the last line with this content is taken.
        val sent = feedbacks.readLines().map { JsonParser.parseString(it).asJsonObject }
            .last { it["content"].asString == text }
        // The log link is the server's copy of the uploaded archive, which holds the app's log files.
        val log = File(server.storeDir, sent["androidLog"].asString.substringAfter("/files/"))
        val names = ZipFile(log).use { zip -> zip.entries().toList().map { it.name } }
        // On failure, the message lists the archive's entry names.
        assertTrue(names.toString(), names.any { it.startsWith("xlog/") && it.endsWith(".log") })
    }
}
