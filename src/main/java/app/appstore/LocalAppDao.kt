/*
 * Keeps app ids and app configs in a local database. Each save first queries by app_id, then
 * either updates chosen columns of the existing row or inserts a new one. Every database call runs
 * inside the same lock, so a query and the write that follows it cannot interleave with another
 * save. Saved app ids are also kept in an in-memory set that getAppIds reads before it falls back
 * to the database.
 */
package app.appstore

import android.content.ContentValues
import app.db2.DatabaseHelper
import query.QueryFilter
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 直接读写本地数据库 的 AppStore 实现。
 */
class LocalAppDao(private val database: DatabaseHelper) : AppStore {

    private val sLock = Any()
    /**
     * Only saveAppIds adds to this set. Being copy-on-write, it can be read outside the lock in
     * getAppIds. Adding an id twice keeps one copy.
     */
    private val appIdsCache: CopyOnWriteArraySet<Long> by lazy { CopyOnWriteArraySet<Long>() }

    override fun saveAppIds(appIds: AppIds) {
        synchronized(sLock) {
            // A non-null query result is taken to mean a row for this app_id already exists.
            val appIdsInDb = database.query(QueryFilter(selection = "app_id=${appIds.appId}"), AppIds::class.java)
            if (appIdsInDb != null) {
                ContentValues().apply {
                    put("update_time", System.currentTimeMillis()) // 仅更新 updateTime
                }.run { database.update(this, "app_id=${appIds.appId}", AppIds::class.java) }
            } else {
                // This sets both timestamps on the caller's object to one value before the insert,
                // so a new row starts with createTime equal to updateTime.
                appIds.apply {
                    createTime = System.currentTimeMillis()
                    updateTime = createTime
                }.run { database.insertAll(listOf(this)) }
            }
            // The id is cached after either an update or an insert.
            appIdsCache.add(appIds.appId)
        }
    }

    override fun getAppIds(): Array<Long>? {
        // This lock-free fast path returns only ids saved in this instance. Ids in the database
        // that were never saved here are missed once the set is non-empty.
        if (appIdsCache.isNotEmpty()) return appIdsCache.toTypedArray()

        var result: Array<Long>? = null
        synchronized(sLock) {
            val appIdsInDb = database.query(QueryFilter(), AppIds::class.java)
            // A null query result gives null, not an empty array. This result is not copied into
            // the cache.
            result = appIdsInDb?.map { it.appId }?.toTypedArray()
        }
        return result
    }

    override fun saveAppConfig(appConfig: AppConfig) {
        synchronized(sLock) {
            val appConfigInDb = database.query(QueryFilter(selection = "app_id=${appConfig.appId}"), AppConfig::class.java)
            if (appConfigInDb != null) {
                ContentValues().apply {
                    // A blank custom head keeps the stored one. The channel is always overwritten.
                    if (!appConfig.customHead.isBlank()) put("custom_head", appConfig.customHead)
                    put("channel", appConfig.channel)
                }.run { database.update(this, "app_id=${appConfig.appId}", AppConfig::class.java) }
            } else
                database.insertAll(listOf(appConfig))
        }
    }

    override fun getAppConfig(appId: Long): AppConfig? {
        var result: AppConfig? = null
        synchronized(sLock) {
            val appConfigInDb = database.query(QueryFilter(selection = "app_id=${appId}"), AppConfig::class.java)
            // Only the first matching row is returned. A null or empty query result gives null.
            result = if (appConfigInDb?.isNotEmpty() == true) appConfigInDb[0] else null
        }
        return result
    }

    override fun saveCustomHead(appConfig: AppConfig) {
        synchronized(sLock) {
            val appConfigInDb = database.query(QueryFilter(selection = "app_id=${appConfig.appId}"), AppConfig::class.java)
            if (appConfigInDb != null) {
                // Unlike saveAppConfig, this writes custom_head even when it is blank, and it
                // leaves channel untouched.
                ContentValues().apply { put("custom_head", appConfig.customHead) }
                    .run { database.update(this, "app_id=${appConfig.appId}", AppConfig::class.java) }
            } else
                database.insertAll(listOf(appConfig))
        }
    }
}
