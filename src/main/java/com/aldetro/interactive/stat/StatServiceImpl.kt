package com.aldetro.interactive.stat

import android.content.Context
import app.storage.PreferenceStoreProvider
import com.aldetro.interactive.service.stat.StatService
import com.aldetro.interactive.service.user.AccountService
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.common.content.ContentConfig
import routing.ServiceLocator
import stats.StatComponent
import java.util.UUID

/**
 * The app's stat service (route "/stat/service"): its event component, the cold/warm start flag
 * and the ids sent with each event.
 */
class StatServiceImpl : StatService {

    override var bootUp: Boolean = true

    /** Id of this installation, made once and kept in the track preferences. */
    override val trackId: String
        get() {
            val store = PreferenceStoreProvider.getGlobalPreferences()
            val stored = store.getString(KEY_TRACK_ID, null)
            if (!stored.isNullOrEmpty()) {
                return stored
            }
            return UUID.randomUUID().toString().also { store.putString(KEY_TRACK_ID, it) }
        }

    /** Open id of the signed-in account, "" when nobody is signed in. */
    override val userId: String
        get() = runCatching {
            (ServiceLocator.getService(AccountService::class) as AccountService).getCurrentAccount()?.openid
        }.getOrNull() ?: ""

    override fun getStatComponent(): StatComponent = component

    /**
     * Allows (true) or stops sending events; allowing sends what was stored meanwhile.
     */
    override fun enableStatNet(enable: Boolean) {
        ContentConfig.isCtaOpen = enable
        if (enable && ContentConfig.isInit) {
            NearXTracker.getTracker(StatKVComponent.APP_ID).getUploadManager().flush()
        }
    }

    override fun init(context: Context) {
    }

    companion object {
        private const val KEY_TRACK_ID = "stat_track_id"

        /** The component all events of the app go through. */
        @JvmStatic
        val component: StatKVComponent by lazy { StatKVComponent() }
    }
}
