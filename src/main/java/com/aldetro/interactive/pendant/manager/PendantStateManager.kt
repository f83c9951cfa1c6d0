package com.aldetro.interactive.pendant.manager

import android.util.Log
import com.google.android.exoplayer2.video.b_2
import com.oplus.nearx.track.internal.remoteconfig.s_2
import com.oplus.nearx.track.internal.utils.m_2
import com.aldetro.interactive.account.impl.AccountSupplier
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.download.task.ActionDispatcher
import com.aldetro.interactive.pendant.impl.PendantStatEmitter
import org.json.JSONObject
import platform.PlatformApiProvider2
import region.RegionHelper
import settings.PendantSettingsStore
import java.util.UUID

class PendantStateManager {
    private var initialized: Boolean = false

    private var traceId: String? = null

    private lateinit var config: b_2

    private val statTrack = lazy(AccountSupplier(20))

    companion object {
        @JvmField
        val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AccountSupplier(19))

        @JvmStatic
        val instance: PendantStateManager
            get() = instanceHolder.value as PendantStateManager
    }

    // 初始化统计
    fun init(config: b_2) {
        // Only the first call takes effect; later calls are ignored even with a different config.
        if (initialized) {
            return
        }
        // The flag is set before any tracker setup, so a failure further down still blocks later
        // attempts.
        initialized = true
        // config is lateinit, so it must be assigned before any emitter reads it.
        this.config = config
        Log.i(PlatformApiProvider2.tag + "PendantStateManager", "init config:$config")

        // A random UUID joined to the current time; one value serves every emitter for this
        // instance's lifetime.
        traceId = UUID.randomUUID().toString()+"-"+System.currentTimeMillis()
        val region = RegionHelper.getRegion()
        val configBuilder = com.oplus.nearx.track.b_2.d_2.a_2(region)
        configBuilder.d = true
        configBuilder.c = false
        val trackConfig = com.oplus.nearx.track.b_2.d_2(configBuilder)
        com.oplus.nearx.track.b_2.b_3.b(s_2.z(), trackConfig)
        val tracker = statTrack.value as com.oplus.nearx.track.b_2
        tracker.j(
            com.oplus.nearx.track.b_2.c_2(
                com.oplus.nearx.track.b_2.c_2.a_2("YOUR_APP_ID", "YOUR_APP_KEY")
            )
        )

        val callback = ActionDispatcher(7)
        // When a() is false the callback gets null at once and nothing is registered with m_2.
        if (!tracker.a()) {
            callback.invoke(null)
            return
        }
        m_2.a(com.oplus.nearx.track.h_2(callback))
    }

    fun createStatEmitter(name: String): PendantStatEmitter? {
        // Before init there is neither tracker setup nor config, so no emitter is made.
        if (!initialized) {
            Log.w(PlatformApiProvider2.tag + "PendantStateManager", "stat is not initialized")
            return null
        }
        val tracker = statTrack.value as com.oplus.nearx.track.b_2
        return PendantStatEmitter(name, tracker).run {

            JSONObject().let {
                // Falls back to "0" when no trace id is set.
                val trackId = instance.traceId ?: "0"
                val appVersion = instance.config.b
                val userId = PendantSettingsStore.readString(s_2.A(), "key_user_id")

                WebInsetsHelper.i(PlatformApiProvider2.tag, "PendantStatEmitterImpl", "isDebug=false")
                it.put("source", "主题商店")
                it.put("env", "rls")
                it.put("account_env", "account_rls")
                it.put("app_version", appVersion)
                it.put("bootup", "warm_start")
                it.put("isDebug", 0)
                it.put("track_id", trackId)
                it.put("user_id", userId)
                // These common fields are sent through the tracker each time an emitter is
                // created.
                tracker.k(it)
            }

            this
        }
    }
}
