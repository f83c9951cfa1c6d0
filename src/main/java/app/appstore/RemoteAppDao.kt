/*
 * Passes each AppStore operation to a content provider through ContentResolver.call, choosing the
 * operation by a method-name string. Arguments travel in a Bundle as JSON strings or as a long.
 * Every call catches Throwable and logs it with TrackUtils.error, so a failure never reaches the
 * caller: saves do nothing, and getters return null. No state is held besides the context.
 */
package app.appstore

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.TrackUtils
import org.json.JSONObject
import track.provider.TrackCommonProviderUri

/**
 * 跨进程场景 的 AppStore 实现。
 */
class RemoteAppDao(private val context: Context) : AppStore {

    override fun saveAppIds(appIds: AppIds) {
        try {
            context.contentResolver.call(
                TrackCommonProviderUri.uri,
                "saveAppIds",
                null,
                Bundle().apply { putString("appIds", JSONObject().run {
                    // The JSON is built field by field here rather than through a toJson helper.
                    // Its keys are _id, appId, createTime and updateTime, and it is sent under the
                    // Bundle key "appIds".
                    put("_id", appIds._id)
                    put("appId", appIds.appId)
                    put("createTime", appIds.createTime)
                    put("updateTime", appIds.updateTime)
                    return@run toString()
                }) }
            )
        } catch (t: Throwable) {
            TrackUtils.error("TrackCommonDaoRemoteProxy", "saveAppIds: error=$t", null)
        }
    }

    override fun getAppIds(): Array<Long>? {
        try {
            // No argument Bundle is sent. The ids come back as a long array under "appIdsArray".
            val extras = context.contentResolver.call(
                TrackCommonProviderUri.uri,
                "queryAppIds",
                null,
                null,
            )
            // 读取数组失败时不记录日志，直接返回 null
            return extras?.let { runCatching { it.getLongArray("appIdsArray") }.getOrNull() }?.toTypedArray()
        } catch (t: Throwable) {
            TrackUtils.error("TrackCommonDaoRemoteProxy", "queryAppIds: error=$t", null)
        }
        // This is reached only after an exception was caught and logged.
        return null
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        try {
            // The config is sent as the string form of AppConfig.toJson under the key "appConfig".
            context.contentResolver.call(
                TrackCommonProviderUri.uri,
                "saveAppConfig",
                null,
                Bundle().apply { putString("appConfig", AppConfig.toJson(appConfig).toString()) }
            )
        } catch (t: Throwable) {
            TrackUtils.error("TrackCommonDaoRemoteProxy", "saveAppConfig: error=$t", null)
        }
    }

    override fun getAppConfig(appId: Long): AppConfig? {
        try {
            val extras = context.contentResolver.call(
                TrackCommonProviderUri.uri,
                "queryAppConfig",
                null,
                Bundle().apply { putLong("appId", appId) }
            )
            // A null reply or a missing "appConfig" key gives null. An exception from fromJson is
            // caught below.
            return extras?.getString("appConfig")?.let { AppConfig.fromJson(it) }
        } catch (t: Throwable) {
            TrackUtils.error("TrackCommonDaoRemoteProxy", "queryAppConfig: error=$t", null)
        }
        return null
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        try {
            // The payload is the same as in saveAppConfig; only the method name "saveCustomHead"
            // differs.
            context.contentResolver.call(
                TrackCommonProviderUri.uri,
                "saveCustomHead",
                null,
                Bundle().apply { putString("appConfig", AppConfig.toJson(appConfig).toString()) }
            )
        } catch (t: Throwable) {
            TrackUtils.error("TrackCommonDaoRemoteProxy", "saveCustomHead: error=$t", null)
        }
    }

}
