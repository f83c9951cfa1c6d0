package com.aldetro.interactive.client

import android.app.Application
import android.content.Context
import app.intent.UrlJumpHandler
import com.aldetro.interactive.service.user.PrivacyService
import com.aldetro.interactive.stat.StatKVComponent
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.SdkUpdateChecker
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.utils.TrackUtils
import routing.ServiceLocator

/**
 * Starts the stats module at app start (the launcher's "statTask"): the module's settings, the
 * app's tracker and its channel, then one update check of the remote config.
 */
class TrackAgent private constructor() {

    @Synchronized
    fun initialize(context: Context) {
        val application = context.applicationContext as Application
        val debug = runCatching { UrlJumpHandler.getBuildArgs().isDebug() }.getOrDefault(false)
        StatKVComponent.isDebug = debug
        val builder = NearXTracker.TrackConfig.TrackConfigBuilder(null)
        builder.debugMode = debug
        NearXTracker.TrackInitializer.init(application, NearXTracker.TrackConfig(builder))
        // Events are only sent once the user agreed to the user notice.
        ContentConfig.isCtaOpen = runCatching {
            (ServiceLocator.getService(PrivacyService::class) as PrivacyService).isAgreeUserNotice()
        }.getOrDefault(false)
        val tracker = NearXTracker.getTracker(StatKVComponent.APP_ID)
        tracker.registerChannel(
            NearXTracker.EventChannel(
                NearXTracker.EventChannel.EventChannelBuilder(StatKVComponent.APP_KEY, StatKVComponent.APP_SECRET)
            )
        )
        TrackUtils.logger.i(TAG, "stats started, appId=[${tracker.appId}] ctaOpen=[${ContentConfig.isCtaOpen}]")
        SdkUpdateChecker().checkUpdate()
    }

    companion object {
        private const val TAG = "TrackAgent"

        private val INSTANCE: TrackAgent by lazy { TrackAgent() }

        @JvmStatic
        fun getInstance(): TrackAgent = INSTANCE
    }
}
