package com.aldetro.interactive.stat

import android.os.Looper
import app.track.util.TrackUtils
import backend.BackendServer
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Jobs 3 and 4: the remote config comes from the backend server and rules the record; stored events are uploaded to it. */
@RunWith(RobolectricTestRunner::class)
class StatRemoteConfigTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendServer.shared() }
    }

    private val cache get() = StatTestSupport.tracker.remoteConfigManager.configCache

    private fun passTimeUntil(check: () -> Boolean) = StatTestSupport.passTimeUntil(check)

    private fun startWithConfig() = StatTestSupport.startWithConfig()

    @Test
    fun remoteConfigIsFetchedAndApplied() {
        val server = startWithConfig()
        val app = RuntimeEnvironment.getApplication()
        val host = server.baseUrl.trimEnd('/')
        // The global domain config names the upload hosts, the global config the backup domains.
        assertEquals(host, cache.bizHost)
        assertEquals(host, cache.techHost)
        assertTrue(passTimeUntil { RemoteGlobalConfigManager.pluginName == host })
        assertEquals(2, cache.eventRules["aipets_aipets_tech"]!!.dataType)

        // The server gets a new black list; the gateway tells of the product's new version.
        File(server.storeDir, "cloudconfig/compass_20251/BUSINESS_20251_BanList_V3.json").apply { parentFile.mkdirs() }
            .writeText("""{"version":2,"rows":[["aipets","aipets_click","",""],["aipets","aipets_view","[secret]",""]]}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100))
        StatTestSupport.tracker.remoteConfigManager.notifyConfigUpdate(2, "compass_20251")
        assertTrue("black list not applied", passTimeUntil { cache.blackEventRules.containsKey("aipets_aipets_click") })

        val component = TrackUtils.getStatService().getStatComponent()
        component.event("aipets_click").put("page_id", "ban_test").commit()
        component.event("aipets_view").put("page_id", "ban_test").put("secret", "x").commit()
        StatTestSupport.drain()
        fun banTest(id: String) = StatTestSupport.stored(app, id).filter {
            it.getJSONObject("body").getJSONObject("\$event_info").optString("page_id") == "ban_test"
        }
        assertTrue("a black-listed event was recorded", banTest("aipets_click").isEmpty())
        val view = banTest("aipets_view").single()
        assertFalse("the black-listed field was kept", view.getJSONObject("body").getJSONObject("\$event_info").has("secret"))
        // Its event rule applied: ready for upload on the timing channel.
        assertEquals("TrackEventAllNet", view.getString("_table"))
    }

    @Test
    fun storedEventsAreUploadedOnceAllowedAndRemoved() {
        val server = startWithConfig()
        val app = RuntimeEnvironment.getApplication()
        fun uploaded() = server.statBatches.flatMap { b -> JSONArray(b).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
            .filter { it.getJSONObject("body").optJSONObject("\$event_info")?.optString("page_id") == "upload_test" }
        fun stored() = StatTestSupport.stored(app, "aipets_view").filter {
            it.getJSONObject("body").getJSONObject("\$event_info").optString("page_id") == "upload_test"
        }
        // Before the user agreed nothing is sent: the event stays stored when its upload time comes.
        TrackUtils.getStatService().enableStatNet(false)
        TrackUtils.getStatService().getStatComponent().event("aipets_view").put("page_id", "upload_test").commit()
        StatTestSupport.drain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        Thread.sleep(500)
        assertTrue(uploaded().isEmpty())
        assertEquals(1, stored().size)

        // Agreed: what was stored is sent at once; the server's code 200 removes it from the database.
        TrackUtils.getStatService().enableStatNet(true)
        assertTrue("nothing uploaded", passTimeUntil { uploaded().size == 1 })
        assertTrue(StatTestSupport.waitFor { stored().isEmpty() })
        assertTrue(ContentConfig.isCtaOpen)
        assertTrue(server.requests.any { it == "POST /v3_1/track/${StatKVComponent.APP_ID}" })
    }
}
