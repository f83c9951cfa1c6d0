package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.waitUntil
import app.track.util.TrackUtils
import backend.BackendServer
import com.oplus.nearx.track.internal.common.content.ContentConfig
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Job 3: stored events go to the backend server when the upload rule says (count, time, the user's consent), and
 * the server's answer removes or keeps them (the balance counts: StatBalanceTest).
 */
@RunWith(RobolectricTestRunner::class)
class StatUploadTest : BackendTest() {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StatTestSupport.startWithConfig()
        TrackUtils.getStatService().enableStatNet(true)
        StatTestSupport.drain()
        runCatching { waitFor("the start's events sent", 10000) { true.takeIf { StatTestSupport.storedEvents(app, 1).isEmpty() } } } // what the start stored has gone up
    }

    private fun track(page: String, times: Int = 1) = StatTestSupport.trackView(page, times)
    private fun uploaded(page: String) = StatTestSupport.uploaded(server, page)
    private fun stored(page: String) = StatTestSupport.storedView(app, page)
    private fun passTime(seconds: Long) = StatTestSupport.passTime(seconds)

    @Test
    fun eventsGoUpOnceTheCountIsReachedAndAreRemoved() {
        // The app config's uploadIntervalCount is 30: 29 stored events wait, the 30th sends them all.
        track("count_test", 29)
        StatTestSupport.drain()
        assertEquals(29, stored("count_test").size)
        assertTrue(uploaded("count_test").isEmpty())
        track("count_test")
        StatTestSupport.drain()
        waitUntil("removed after the server took them") { stored("count_test").isEmpty() }
        assertEquals(30, uploaded("count_test").size)
        assertTrue(server.statBatches.any { JSONArray(it).length() == 30 })
    }

    @Test
    fun fewerEventsGoUpWhenTheUploadIntervalEnds() {
        passTime(31) // a timed upload already waiting runs out
        track("time_test")
        StatTestSupport.drain()
        passTime(29) // uploadIntervalTime is 30 s
        assertTrue(uploaded("time_test").isEmpty())
        assertEquals(1, stored("time_test").size)
        passTime(2)
        waitUntil("sent when the interval ended") { uploaded("time_test").size == 1 }
        waitUntil("removed") { stored("time_test").isEmpty() }
    }

    @Test
    fun refusedOrNotAllowedUploadsKeepTheEvents() {
        // Before the user agreed nothing is sent: the event stays stored when its upload time comes.
        TrackUtils.getStatService().enableStatNet(false)
        StatTestSupport.drain() // the start's uploads have ended
        track("consent_test")
        StatTestSupport.drain()
        passTime(31)
        assertTrue(uploaded("consent_test").isEmpty())
        assertEquals(1, stored("consent_test").size)
        // Agreed: what was stored is sent at once.
        TrackUtils.getStatService().enableStatNet(true)
        assertTrue(ContentConfig.isCtaOpen)
        waitUntil("uploaded") { uploaded("consent_test").size == 1 }
        waitUntil("removed") { stored("consent_test").isEmpty() }

        // The server now holds another secret for the app: the batch's signature does not match, it answers code
        // 401; the module tries again (three passes), then keeps the events.
        val apps = File(server.storeDir, "track/apps.properties").apply { parentFile.mkdirs(); writeText("20251=rotated\n") }
        val posts = { server.requests.count { it == "POST /v3_1/track/${StatKVComponent.APP_ID}" } }
        val before = posts()
        track("refused_test", 30)
        StatTestSupport.drain()
        waitUntil("three passes") { posts() >= before + 3 }
        Thread.sleep(500)
        assertTrue(uploaded("refused_test").isEmpty())
        assertEquals(30, stored("refused_test").size)
        // The secret is back in order: the kept events go up with the next one.
        apps.delete()
        track("refused_test")
        waitUntil("kept events sent") { stored("refused_test").isEmpty() }
        assertEquals(31, uploaded("refused_test").size)
    }
}
