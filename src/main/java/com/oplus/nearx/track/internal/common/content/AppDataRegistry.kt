package com.oplus.nearx.track.internal.common.content

import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * Where the stats module's parts find the tracker of an app id and the app ids that registered.
 * Every lookup by app id gives the same NearXTracker.
 */
object AppDataRegistry {

    @JvmStatic
    fun getTracker(appId: Long): NearXTracker = NearXTracker.getTracker(appId)

    @JvmStatic
    fun getTrackApi(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun tracker(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun get(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun getInstance(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun getDataBaseProvider(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun getContext(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun configFor(appId: Long): NearXTracker = getTracker(appId)

    @JvmStatic
    fun getAppConfig(appId: Long): NearXTracker = getTracker(appId)

    /** The registry itself, for callers that go through an instance. */
    @JvmStatic
    val instance: AppDataRegistry
        get() = this

    /** Trackers by app id, for callers that look them up like a map. */
    object TrackDatabaseProvider {
        operator fun get(appId: Long): NearXTracker = getTracker(appId)
    }

    val trackApiCache: TrackDatabaseProvider
        get() = TrackDatabaseProvider

    /**
     * Hands the stored config of the app (null if it has none) to [callback], on the caller's
     * thread.
     */
    @JvmStatic
    fun getAppConfig(appId: Long, callback: (AppConfig?) -> Unit) {
        val appConfig = runCatching {
            TrackCommonDbManager.getCommonDao().getAppConfig(appId)
        }.onFailure {
            TrackUtils.logger.e("AppDataRegistry", "appId=[$appId] getAppConfig error=$it")
        }.getOrNull()
        callback(appConfig)
    }

    @JvmStatic
    fun runWithContext(appId: Long, callback: (AppConfig?) -> Unit) = getAppConfig(appId, callback)

    /**
     * The app ids that registered, from the common database, together with the trackers of this
     * process; null when there are none.
     */
    @JvmStatic
    fun getAppIds(): Array<Long>? {
        val stored = runCatching { TrackCommonDbManager.getCommonDao().getAppIds() }.getOrNull()
        val ids = LinkedHashSet<Long>()
        stored?.let { ids.addAll(it) }
        ids.addAll(NearXTracker.allAppIds())
        return if (ids.isEmpty()) null else ids.toTypedArray()
    }

    @JvmStatic
    fun getAllIds(): Array<Long>? = getAppIds()
}
