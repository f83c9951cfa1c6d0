package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import app.track.util.TrackUtils
import backend.BackendServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Job 3, balance: with the app config's balance switch on, the counts of stored and uploaded events go to the
 * backend server, at most once per balance flush interval, and are removed once it took them. Its own class: the
 * server's app config differs.
 */
@RunWith(RobolectricTestRunner::class)
class StatBalanceTest : BackendTest() {

    @Test
    fun balanceCountsGoUpAtMostOncePerFlushInterval() {
        // The server's app config turns the balance on, with the shortest flush interval (15 s).
        val server = BackendServer.shared()
        File(server.storeDir, "cloudconfig/compass_20251/BUSINESS_20251_CONFIG.json").apply { parentFile.mkdirs() }.writeText(
            """{"version":1,"rows":[["30","30000","15000","600000","100","false","true","3600000","15000","0","false","true"]]}""")
        StatTestSupport.startWithConfig()
        TrackUtils.getStatService().enableStatNet(true)
        fun track(page: String) = StatTestSupport.trackView(page, 1)
        fun uploaded(page: String) = StatTestSupport.uploaded(server, page)
        val config = StatTestSupport.tracker.remoteConfigManager.configCache
        if (!StatTestSupport.passTimeUntil { config.appConfig.balanceSwitch }) waitUntil("app config applied") { config.appConfig.balanceSwitch }
        val file = File(server.storeDir, "track/${StatKVComponent.APP_ID}_balance.jsonl")
        fun balances() = if (file.isFile) file.readLines().map { JSONObject(it).getJSONObject("body") } else emptyList()
        val dao = StatTestSupport.tracker.balanceDao

        // Never sent before: the count of the stored event goes up at once and its row is removed.
        track("balance_test")
        waitUntil("a balance upload") { balances().isNotEmpty() }
        assertTrue(balances().single().getString("event_completeness").contains("createNum=1"))
        waitUntil("balance rows removed") { dao.queryCompleteness().isNullOrEmpty() }

        // The event goes up; its upload count waits for the flush interval, then goes with the next count.
        StatTestSupport.tracker.flush()
        waitUntil("event uploaded") { uploaded("balance_test").size == 1 }
        Thread.sleep(500)
        assertEquals(1, balances().size)
        Thread.sleep(15_100) // the balance times go by the device clock
        track("balance_test")
        waitUntil("the balance sent again") { balances().size == 2 }
        val counts = balances()[1].getString("event_completeness")
        assertTrue(counts, counts.contains("uploadNum=1") && counts.contains("createNum=1"))
    }
}
