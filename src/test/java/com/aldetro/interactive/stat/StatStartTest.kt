package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.appstore.RemoteAppDao
import app.intent.UrlJumpHandler
import com.aldetro.interactive.main.repo.UserStore
import com.oplus.nearx.track.internal.common.content.ContentConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 1: the app's start runs the launcher's statTask (TrackAgent.initialize + StatCoroutineLifecycleHelper);
 * the process's front/back switches then reach FrontBackStatCollector.
 */
@RunWith(RobolectricTestRunner::class)
class StatStartTest : BackendTest() {

    @Test
    fun appStartSetsStatsGoingAndForegroundIsRecorded() {
        val app = RuntimeEnvironment.getApplication()
        StatTestSupport.drain()
        val tracker = StatTestSupport.tracker
        assertTrue("statTask did not start the stats module", ContentConfig.isInit)
        assertTrue("the app's tracker registered no channel", tracker.isInitialized)
        // The channel config and the custom head (HeaderUpdateTask) are kept in the common database; another
        // process reads them through TrackCommonProvider.
        waitUntil("the custom head stored") {
            RemoteAppDao(app).getAppConfig(StatKVComponent.APP_ID)?.customHead?.contains("track_id") == true
        }
        val stored = JSONObject(RemoteAppDao(app).getAppConfig(StatKVComponent.APP_ID)!!.customHead)
        assertEquals(UrlJumpHandler.getBuildArgs().getVersionName(), stored.getString("app_version"))

        // The host moves the process to the back and to the front; only a front switch with the notice
        // agreed records app_launch.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        fun launches() = StatTestSupport.stored(app, "app_launch").size
        UserStore.INSTANCE.putInt(0, "user_notice_agreed")
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        StatTestSupport.drain()
        val before = launches()
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        StatTestSupport.drain()
        assertEquals("recorded before the user notice was agreed", before, launches())

        UserStore.INSTANCE.putInt(1, "user_notice_agreed")
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        StatTestSupport.drain()
        assertEquals("a back switch recorded app_launch", before, launches())
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        StatTestSupport.drain()
        // Every start of the app in this JVM installed a collector on the process's lifecycle: at least one records.
        assertTrue("the front switch recorded no app_launch", launches() > before)
        val event = StatTestSupport.stored(app, "app_launch").last()
        assertEquals("aipets", event.getJSONObject("body").getString("\$event_group"))
        assertEquals("app_launch", event.getJSONObject("body").getJSONObject("\$event_info").getString("page_id"))
    }
}
