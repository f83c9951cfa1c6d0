/*
 * Lazily builds one shared store of app-wide configuration records and hands it out through
 * getCommonDao. When ContentConfig.useLocalDb is true, the store is a LocalAppDao over a
 * DatabaseHelper that holds the AppConfig and AppIds tables. Otherwise it is a RemoteAppDao built
 * from the Context, and no DatabaseHelper is created. The Context, the helper and the DAO are each
 * created on first use, so ContentConfig.context must be set before the first getCommonDao call.
 */
package com.oplus.nearx.track.internal.storage.db

import app.appstore.AppStore
import app.appstore.LocalAppDao
import app.appstore.RemoteAppDao
import app.db2.DatabaseHelper
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.ProcessNameUtil
import com.oplus.nearx.track.internal.utils.TrackUtils
import dbconfig.TableConfig

/**
 * 数据库管理类
 */
internal object TrackCommonDbManager {

    private const val TAG = "TrackCommonDbManager"

    private const val DB_VERSION = 1

    private val contextLazy = lazy { ContentConfig.context }

    private val dbPrefix = "" + "track_sqlite_common"

    // 非主进程且使用本地数据库时，按进程名区分数据库文件
    private val dbName = if (!ProcessNameUtil.isMainProcess && ContentConfig.useLocalDb)
        "${dbPrefix}_${ProcessNameUtil.getSafeProcessName()}" else dbPrefix

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers share one helper; the log
     * shows which thread built it.
     */
    private val commonDatabaseLazy = lazy {
            DatabaseHelper(contextLazy.value, TableConfig(dbName, DB_VERSION,
                arrayOf(AppConfig::class.java, AppIds::class.java), CommonDbOpenHelper(),
            )).also {
                TrackUtils.logger.debug(TAG, "tapDatabase create in threadId=${Thread.currentThread().id}", null)
            }
    }

    private val commonDaoLazy = lazy {
        // The choice is made once, on the first getCommonDao call; later changes to useLocalDb
        // have no effect on the returned object.
        when (ContentConfig.useLocalDb) {
            true -> {
                LocalAppDao(commonDatabaseLazy.value)
            }
            else -> {
                RemoteAppDao(contextLazy.value)
            }
        }
    }

    /**
     * <p>
     *     获取commondao
     * </p>
     */
    fun getCommonDao(): AppStore {
        return commonDaoLazy.value
    }

    class CommonDbOpenHelper : DbOpenHelperBase() {

        override fun setDimensions(oldVersion: Int, newVersion: Int) {
            TrackUtils.logger.debug(TAG, "downgrade database from version $oldVersion to $newVersion", null)
        }
    }
}
