package app.appstore

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds

/**
 * The stats module's common store: the ids of the apps that registered and each app's config.
 * LocalAppDao keeps them in the common database; RemoteAppDao asks the process that owns it.
 */
interface AppStore {
    fun saveAppIds(appIds: AppIds)

    fun getAppIds(): Array<Long>?

    fun saveAppConfig(appConfig: AppConfig)

    fun getAppConfig(appId: Long): AppConfig?

    fun saveCustomHead(appConfig: AppConfig)

    fun insertAppIds(appIds: AppIds) = saveAppIds(appIds)

    fun queryAppIds(): Array<Long>? = getAppIds()

    fun insertAppConfig(appConfig: AppConfig) = saveAppConfig(appConfig)

    fun queryAppConfig(appId: Long): AppConfig? = getAppConfig(appId)
}
