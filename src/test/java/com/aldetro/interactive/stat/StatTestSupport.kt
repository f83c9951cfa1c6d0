package com.aldetro.interactive.stat

import com.aldetro.interactive.wifiOnline
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.AesUtils
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import app.track.util.TrackUtils
import backend.BackendServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import track.provider.TrackEventProviderUri
import java.time.Duration
import java.util.concurrent.ExecutorService

/** What the stats tests share: waiting for the tracker's threads and reading its database through its provider. */
object StatTestSupport {
    val tracker: NearXTracker get() = NearXTracker.getTracker(StatKVComponent.APP_ID)

    /** Runs the main looper and waits until the tracker's record, upload and module threads are idle. */
    fun drain() {
        val uploads = TrackUploadManager::class.java.getDeclaredField("executor").apply { isAccessible = true }
            .get(tracker.getUploadManager()) as ExecutorService
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            tracker.trackRecord.recordExecutor.submit {}.get()
            ContentConfig.executor.submit {}.get()
            uploads.submit {}.get()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The device has a Wi-Fi network with internet (on the stats module's context and the current app's). */
    fun network(app: Context) {
        for (context in setOf(app, ContentConfig.context)) wifiOnline(context)
    }

    /**
     * The stored events of the app's tracker with the given cache status, as the provider "queryEvent" call
     * answers another process: every table (net type x upload type), each row decrypted to its head/body JSON.
     */
    fun storedEvents(context: Context, cacheStatus: Int): List<JSONObject> {
        val key = tracker.secretKeyManager.secretKey()
        val out = ArrayList<JSONObject>()
        for (uploadType in 0..2) for (netType in 0..1) {
            if (uploadType == 1 && netType == 1) continue
            val answer = context.contentResolver.call(TrackEventProviderUri.uri, "queryEvent", null, Bundle().apply {
                putLong("appId", StatKVComponent.APP_ID)
                putLong("startIndex", 0)
                putInt("limit", 1000)
                putInt("dataType", -1)
                putInt("eventNetType", netType)
                putInt("uploadType", uploadType)
                putInt("eventCacheStatus", cacheStatus)
            })
            answer?.getStringArrayList("queryData")?.forEach { row ->
                val event = TrackEventUtils.parseTrackEvent(row)!!
                out += JSONObject(AesUtils.decrypt(event.encryptType, event.data, key)!!).put("_table", event.javaClass.simpleName)
            }
        }
        return out
    }

    /** The app's code records a page view of [page] [times] times. */
    fun trackView(page: String, times: Int) = repeat(times) {
        TrackUtils.getStatService().getStatComponent().event("aipets_view").put("page_id", page).commit()
    }

    private fun page(event: JSONObject) = event.getJSONObject("body").optJSONObject("\$event_info")?.optString("page_id")

    /** The events of [page] that [server] took. */
    fun uploaded(server: BackendServer, page: String) = server.statBatches
        .flatMap { b -> JSONArray(b).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }.filter { page(it) == page }

    /** The stored page views of [page]. */
    fun storedView(context: Context, page: String) = stored(context, "aipets_view").filter { page(it) == page }

    /** Moves the clock on by [seconds] and gives the module's threads a moment. */
    fun passTime(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        Thread.sleep(300)
    }

    /** All stored events (any cache status) whose body has event id [eventId]. */
    fun stored(context: Context, eventId: String): List<JSONObject> =
        (storedEvents(context, 0) + storedEvents(context, 1)).filter {
            it.getJSONObject("body").optString("\$event_id") == eventId
        }

    /** Lets time pass (the app config is asked for after a random delay of up to 90 s) until [check] holds. */
    fun passTimeUntil(check: () -> Boolean): Boolean {
        repeat(40) {
            if (check()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            Thread.sleep(50)
        }
        return check()
    }

    /** Starts the app on a network; the gateway tells of the config products, which are fetched from the server. */
    fun startWithConfig(): BackendServer {
        val server = BackendServer.shared()
        RuntimeEnvironment.getApplication()
        drain()
        network(RuntimeEnvironment.getApplication())
        // The gateway tells of the products' versions (as MellaTiaUpdateInterceptor passes them on); the module
        // asks the config server for what it lacks.
        for (product in listOf("global-domain_1281", "50351", "compass_20251")) {
            tracker.remoteConfigManager.notifyConfigUpdate(1, product)
        }
        val cache = tracker.remoteConfigManager.configCache
        assertTrue("event rules / upload domain not fetched",
            passTimeUntil { cache.eventRules.containsKey("aipets_app_launch") && cache.bizHost.isNotEmpty() })
        return server
    }
}
