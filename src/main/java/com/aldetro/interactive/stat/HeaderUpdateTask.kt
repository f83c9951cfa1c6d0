/*
 * Builds a JSON header of stat context fields and passes it to k on the component's trackApi.
 * flushScheduled is set true before the build and false after it, so it stays raised for the whole
 * update. If any step throws, the flag stays true, because no finally block resets it.
 */
package com.aldetro.interactive.stat

import app.intent.UrlJumpHandler.Companion.getBuildArgs
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.track.util.TrackUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import org.json.JSONObject
import routing.PreferenceStore

class HeaderUpdateTask(private val statKVComponent: StatKVComponent) {
    suspend fun updateHeader() {
        logMessage("StatKVComponent", "updateHeader start")
        statKVComponent.flushScheduled.set(true)
        statKVComponent.trackApi.apply {
            val currentEnv = getBuildArgs().getCurrentEnv()
            val env = GlobalConfigManager.getAccountService().env
            logDebug("KEY_TRACK_ID", "env=$currentEnv  accountEnv=$env")
            val data = JSONObject().apply {
                // A missing stat_source preference is sent as an empty string.
                put("source", PreferenceStore.getString("stat_source", ""))
                // Build environments map to short labels. For example, "PRE" becomes "pre-rls",
                // and any unlisted value, such as lowercase "pre", becomes "other".
                put(
                    "env", when (currentEnv) {
                        "DEV" -> "dev"
                        "TEST" -> "test"
                        "PRE" -> "pre-rls"
                        "RELEASE" -> "rls"
                        else -> "other"
                    }
                )
                // The account environment maps the same way. For example, "ENV_TEST_3" becomes
                // "account_test3", and unlisted values become "other".
                put(
                    "account_env", when (env) {
                        "ENV_DEV" -> "account_dev"
                        "ENV_TEST_1" -> "account_test1"
                        "ENV_TEST_3" -> "account_test3"
                        "ENV_RELEASE" -> "account_rls"
                        else -> "other"
                    }
                )
                put("app_version", getBuildArgs().getVersionName())
                // A bootUp of true is reported as cold_start and false as warm_start.
                put("bootup", if (TrackUtils.getStatService().bootUp) "cold_start" else "warm_start")
                // The debug flag is sent as 1 or 0, not as a boolean.
                put("isDebug", if (StatKVComponent.isDebug) 1 else 0)
                put("track_id", TrackUtils.getStatService().trackId)
                put("user_id", TrackUtils.getStatService().userId)
            }
            k(data)
        }

        logMessage("StatKVComponent", "updateHeader end")
        statKVComponent.flushScheduled.set(false)
    }
}
