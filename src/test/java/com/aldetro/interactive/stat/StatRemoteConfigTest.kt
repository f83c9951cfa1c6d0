package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import app.track.util.TrackUtils
import backend.BackendServer
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Job 4: the remote config comes from the backend server and rules the record. */
@RunWith(RobolectricTestRunner::class)
class StatRemoteConfigTest : BackendTest() {

    private val cache get() = StatTestSupport.tracker.remoteConfigManager.configCache

    private fun passTimeUntil(check: () -> Boolean) = StatTestSupport.passTimeUntil(check)

    private fun startWithConfig() = StatTestSupport.startWithConfig()

    @Test
    fun remoteConfigIsFetchedAndApplied() {
        // The server holds a black list: the start's check fetches it with the rest.
        File(BackendServer.shared().storeDir, "cloudconfig/compass_20251/BUSINESS_20251_BanList_V3.json").apply { parentFile.mkdirs() }
            .writeText("""{"version":2,"rows":[["aipets","aipets_click","",""],["aipets","aipets_view","[secret]",""]]}""")
        val server = startWithConfig()
        val app = RuntimeEnvironment.getApplication()
        val host = server.baseUrl.trimEnd('/')
        // The global domain config names the upload hosts, the global config the backup domains.
        assertEquals(host, cache.bizHost)
        assertEquals(host, cache.techHost)
        assertTrue(passTimeUntil { RemoteGlobalConfigManager.pluginName == host })
        assertEquals(2, cache.eventRules["aipets_aipets_tech"]!!.dataType)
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
}
