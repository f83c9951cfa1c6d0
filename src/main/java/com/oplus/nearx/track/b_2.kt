// The decompiled code's name for the stats module's tracker (NearXTracker in
// src/main/java/com/oplus/nearx/track). Not outside code: every call is handed to NearXTracker,
// so events recorded through this name are stored and uploaded like the app's own.
package com.oplus.nearx.track

import android.app.Application
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import org.json.JSONObject

class b_2 private constructor(
    /** The analytics app id this tracker reports under. */
    val q: Long
) {
    /** Per-app settings; [customHead] is a JSON object text added to every event's head. */
    class AppConfig(var customHead: String = "")

    /** The app settings, once known. */
    var a: AppConfig? = null

    private val tracker: NearXTracker
        get() = NearXTracker.getTracker(q)

    /** True once the SDK is initialised and this tracker has a channel to report through. */
    fun a(): Boolean = b_3.initialized && tracker.isInitialized

    /** Sets the channel (app key and secret) events of this tracker go through. */
    fun j(channel: c_2) {
        tracker.registerChannel(
            NearXTracker.EventChannel(NearXTracker.EventChannel.EventChannelBuilder(channel.builder.appId, channel.builder.appKey))
        )
    }

    /** Sets the fields sent with every event. */
    fun k(head: JSONObject) {
        a = AppConfig(head.toString())
        tracker.setCustomHead(head)
    }

    /** Records one event of [eventId] in [group]. */
    fun l(group: String, eventId: String, data: Map<String, Any?>) {
        val json = JSONObject()
        data.forEach { (key, value) -> json.put(key, value ?: JSONObject.NULL) }
        tracker.track(group, eventId, json)
    }

    /** Reporting channel: the app key and secret given by [builder]. */
    class c_2(val builder: a_2) {
        class a_2(val appId: String, val appKey: String)
    }

    /** SDK set-up: the region, debug mode (c) and remote config (d) given by [builder]. */
    class d_2(val builder: a_2) {
        class a_2(val region: String?) {
            @JvmField
            var c: Boolean = false

            @JvmField
            var d: Boolean = false
        }
    }

    /** SDK initialisation. */
    object b_3 {
        @Volatile
        var initialized = false
            private set

        var config: d_2? = null
            private set

        @JvmStatic
        fun b(application: Application, config: d_2) {
            this.config = config
            val builder = NearXTracker.TrackConfig.TrackConfigBuilder(config.builder.region)
            builder.debugMode = config.builder.c
            builder.enableRemoteConfig = config.builder.d
            NearXTracker.TrackInitializer.init(application, NearXTracker.TrackConfig(builder))
            initialized = true
        }

        @JvmStatic
        fun c(application: Application, config: d_2) = b(application, config)
    }

    companion object {
        private val trackers = java.util.concurrent.ConcurrentHashMap<Long, b_2>()

        /** The tracker of [appId], made on first use. */
        @JvmStatic
        fun get(appId: Long): b_2 = trackers.getOrPut(appId) { b_2(appId) }

        @JvmStatic
        fun c(appId: Long): b_2 = get(appId)

        /** Stored custom head of [appId], or null when none was stored. */
        internal fun storedConfig(appId: Long): AppConfig? = runCatching {
            TrackCommonDbManager.getCommonDao().getAppConfig(appId)?.let { AppConfig(it.customHead) }
        }.getOrNull()
    }
}
