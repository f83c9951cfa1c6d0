/*
 * Sets up a stats tracker once per process and creates stat emitters carrying shared session
 * fields. init returns early on later calls and stores the config. It builds a trace id and
 * configures the tracker for the current region. Depending on tracker.a(), it then either gives
 * the callback null or reads device ids and gives it those. createStatEmitter returns null until
 * init has run. Otherwise it wraps the tracker in an emitter and hands it a JSON object of common
 * fields read from the singleton.
 */
package com.aldetro.interactive.pendant.manager

import android.util.Log
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.oplus.nearx.track.StdId
import stdid.StdIdSdk
import com.aldetro.interactive.account.impl.AccountSupplier
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.download.task.ActionDispatcher
import com.aldetro.interactive.pendant.impl.PendantStatEmitter
import org.json.JSONObject
import platform.PlatformApiProvider2
import app.track.util.TrackUtils
import settings.PendantSettingsStore
import java.util.UUID

class PendantStateManager {
    /**
     * Set before any setup work, so a second call returns even if the first one threw partway.
     */
    private var initialized: Boolean = false

    private var traceId: String? = null

    private lateinit var config: PendantStatConfig

    /**
     * Resolved once, so init and every emitter share the same tracker object.
     */
    private val statTrack = lazy { com.oplus.nearx.track.b_2.get(136202L) }

    companion object {
        @JvmField
        val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AccountSupplier(19))

        @JvmStatic
        fun getInstance(): PendantStateManager = instanceHolder.value as PendantStateManager
    }

    // 初始化统计
    fun init(config: PendantStatConfig) {
        if (initialized) {
            return
        }
        initialized = true
        this.config = config
        Log.i(PlatformApiProvider2.tagPrefix + "PendantStateManager", "init config:$config")

        // A random UUID text, a dash, then epoch milliseconds, e.g. "…-1234567890123".
        traceId = UUID.randomUUID().toString()+"-"+System.currentTimeMillis()
        val region = TrackUtils.getRegion()
        val configBuilder = com.oplus.nearx.track.b_2.d_2.a_2(region)
        configBuilder.d = true
        configBuilder.c = false
        val trackConfig = com.oplus.nearx.track.b_2.d_2(configBuilder)
        com.oplus.nearx.track.b_2.b_3.b(GlobalConfigManager.requireApplication(), trackConfig)
        val tracker = statTrack.value as com.oplus.nearx.track.b_2
        tracker.j(
            com.oplus.nearx.track.b_2.c_2(
                com.oplus.nearx.track.b_2.c_2.a_2("YOUR_APP_ID", "YOUR_APP_KEY")
            )
        )

        val callback = ActionDispatcher(7)
        // When this is false, the callback gets null and the device-id lookup is skipped.
        if (!tracker.a()) {
            callback.invoke(null)
            return
        }
        // The device ids come from the vendor standard-ID service: DUID and OUID.
        val context = GlobalConfigManager.requireApplication()
        StdIdSdk.init(context)
        val ids = StdIdSdk.getIdInfo(context, 31)
        // StdId is built from the third element first, then the second.
        callback.invoke(StdId(ids.third, ids.second))
    }

    fun createStatEmitter(name: String): PendantStatEmitter? {
        // Also keeps the lateinit config from being read before init assigned it.
        if (!initialized) {
            Log.w(PlatformApiProvider2.tagPrefix + "PendantStateManager", "stat is not initialized")
            return null
        }
        val tracker = statTrack.value as com.oplus.nearx.track.b_2
        return PendantStatEmitter(name, tracker).run {

            JSONObject().let {
                // Values come from the singleton rather than this; a missing trace id becomes "0".
                val trackId = getInstance().traceId ?: "0"
                val appVersion = getInstance().config.appVersion
                val userId = PendantSettingsStore.readString(GlobalConfigManager.getApplicationInstance(), "key_user_id")

                WebInsetsHelper.i(PlatformApiProvider2.tagPrefix, "PendantStatEmitterImpl", "isDebug=false")
                it.put("source", "主题商店")
                it.put("env", "rls")
                it.put("account_env", "account_rls")
                it.put("app_version", appVersion)
                it.put("bootup", "warm_start")
                it.put("isDebug", 0)
                it.put("track_id", trackId)
                it.put("user_id", userId)
                tracker.k(it)
            }

            // run returns the emitter itself, not the JSON result.
            this
        }
    }
}
