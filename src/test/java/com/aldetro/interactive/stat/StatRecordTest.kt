package com.aldetro.interactive.stat

import com.aldetro.interactive.BackendTest
import android.os.Bundle
import app.track.util.TrackUtils
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import data.dao.RecordDao
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import track.provider.TrackEventProviderUri

/** Job 2: an event the app's code tracks is stored in the track database, which its providers serve. */
@RunWith(RobolectricTestRunner::class)
class StatRecordTest : BackendTest() {

    @Test
    fun trackedEventIsStoredAndServedByTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        StatTestSupport.drain()
        // As the home page does: the stat service's component, an event with its fields, commit.
        TrackUtils.getStatService().getStatComponent().event("aipets_view").apply {
            put("page_id", "record_test")
            put("count", 3)
            commit()
        }
        StatTestSupport.drain()
        val event = StatTestSupport.stored(app, "aipets_view").single {
            it.getJSONObject("body").getJSONObject("\$event_info").optString("page_id") == "record_test"
        }
        val body = event.getJSONObject("body")
        assertEquals("aipets", body.getString("\$event_group"))
        assertEquals(3, body.getJSONObject("\$event_info").getInt("count"))
        assertEquals(app.packageName, event.getJSONObject("head").getString("\$app_package"))
        // A caller that asks for the outcome is told the event was stored.
        var told: Boolean? = null
        StatTestSupport.tracker.track("aipets", "aipets_view", JSONObject().put("page_id", "told"), object : NearXTracker.TrackCallback {
            override fun onResult(success: Boolean, errorCode: Int) { told = success }
        })
        StatTestSupport.drain()
        assertEquals(true, told)
    }

    @Test
    fun otherProcessDaoReachesTheStoreThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        StatTestSupport.drain()
        val appId = StatKVComponent.APP_ID
        // A process without its own database uses EventProviderImpl: insert, count, status update and remove
        // all go through TrackEventProvider.call into the main process's store.
        val remote = Class.forName("data.dao.EventProviderImpl") // internal to the app's module
            .getConstructor(android.content.Context::class.java, Long::class.javaPrimitiveType)
            .newInstance(app, appId) as RecordDao
        val local = StatTestSupport.tracker.trackEventDao
        val cls = TrackEventRealTime::class.java
        val before = local.countByType(1, cls)
        val row = TrackEventRealTime(data = "{\"body\":{}}", eventTime = 42L, encryptType = 0, dataType = 1, eventCacheStatus = 0)
        assertEquals(1, remote.insertAll(arrayListOf(row)))
        assertEquals(before + 1, remote.countByType(1, cls))
        val mine = remote.queryRange(0, 1000, 1, 0, cls)!!.single { it.eventTime == 42L }
        remote.updateEventCacheStatus(listOf(mine._id), 1, 1, cls) // the local DAO reports 0 either way
        assertTrue(local.queryRange(0, 1000, 1, 1, cls)!!.any { it._id == mine._id })
        assertEquals(1, remote.removeEvents(listOf(mine)))
        assertEquals(before, remote.countByType(1, cls))
        // The provider answers nothing without an app id or for an unknown method.
        assertNull(app.contentResolver.call(TrackEventProviderUri.uri, "queryEventCount", null, Bundle()))
        assertNull(app.contentResolver.call(TrackEventProviderUri.uri, "dropAll", null, Bundle().apply { putLong("appId", appId) }))
    }
}
