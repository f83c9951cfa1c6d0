package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Job 4's parse rule: a value of a served config that does not parse as its field's type leaves that field at the
 * entity's default; the rest of the row and of the config still apply, and the observers are told.
 */
@RunWith(RobolectricTestRunner::class)
class StatConfigParseTest : BackendTest() {

    @Test
    fun aValueThatDoesNotParseTakesTheFieldDefault() {
        // The server's event rule list: the tech event's data type and dcc bits are not numbers.
        File(BackendServer.shared().storeDir, "cloudconfig/compass_20251/BUSINESS_20251_EventRule_V3.json")
            .apply { parentFile.mkdirs() }.writeText("""{"version":1,"rows":[
                ["aipets","app_launch","0","1","0","1","ALL","","0"],
                ["aipets","aipets_tech","0","1","2","two","WIFI","","x"]]}""")
        StatTestSupport.startWithConfig()

        val cache = StatTestSupport.tracker.remoteConfigManager.configCache
        assertEquals(setOf("aipets_app_launch", "aipets_aipets_tech"), cache.eventRules.keys)
        val rule = cache.eventRules["aipets_aipets_tech"]!!
        assertEquals(1, rule.dataType)
        assertEquals(0L, rule.bitMapConfig)
        assertEquals(2, rule.uploadType)
        assertEquals("WIFI", rule.acceptNetType)
    }
}
