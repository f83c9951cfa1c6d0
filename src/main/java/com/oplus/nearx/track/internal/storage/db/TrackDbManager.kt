/*
 * Holds, per appId, the stores for tracked events and for balance records. Construction at once
 * creates a DatabaseHelper named from the appId, with five event tables and three balance tables
 * at version 5, and switches off write-ahead logging. The DAOs are built lazily. When
 * ContentConfig.useLocalDb is true, they are TrackEventDaoImpl and BalanceDaoImpl over that
 * helper. Otherwise they are EventProviderImpl and RemoteBalanceDao, which get only the Context
 * and the appId. ContentConfig.context must be set before an instance is created.
 */
package com.oplus.nearx.track.internal.storage.db


import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceDao
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceDaoImpl
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.RemoteBalanceDao
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.ProcessNameUtil
import com.oplus.nearx.track.internal.utils.TrackUtils
import app.db2.DatabaseHelper
import data.dao.EventProviderImpl
import data.dao.RecordDao
import data.dao.TrackEventDaoImpl
import dbconfig.TableConfig

/**
 * 数据库管理类
 */
internal class TrackDbManager (

    private val appId: Long) {

    private val tapDatabase: DatabaseHelper

    private val dbName by lazy {
        TrackUtils.logger.d(TAG,"dbName: ${ProcessNameUtil.isMainProcess}, $isMainProcess" )
        // For example, with appId 20001, a non-main process with useLocalDb true gets
        // "track_sqlite_<safe process name>_20001", and every other case gets
        // "track_sqlite_20001".
        if (!ProcessNameUtil.isMainProcess && isMainProcess) {
            "${dbPrefix}_${ProcessNameUtil.getSafeProcessName()}_${appId}"
        } else {
            "${dbPrefix}_${appId}"
        }
    }

    /**
     * Holds useLocalDb despite its name. It must stay above the init block, because init first
     * evaluates dbName, which reads this field; declared later, it would still be false there.
     */
    private val isMainProcess = ContentConfig.useLocalDb

    init {
        tapDatabase = DatabaseHelper(ContentConfig.context, TableConfig(dbName, DB_VERSION,
            entityClasses, TrackDbOpenHelper(),
      )).also {
            TrackUtils.logger.debug(TAG, "tapDatabase create in threadId=${Thread.currentThread().id}", null)
            // Write-ahead logging is switched off straight after creation, before any DAO can use
            // the database.
            it.database.openHelper.setWriteAheadLoggingEnabled(false)
        }
    }

    /**
     * Declared after init, so dbName is already computed here; only the path is resolved, and it
     * is passed to TrackEventDaoImpl.
     */
    private val databaseFile = ContentConfig.context.getDatabasePath(dbName)

    private val trackDataDaoLazy = lazy {
        TrackUtils.logger.debug(TAG, "appId=$appId,  trackDataDao isMainProcess=${ProcessNameUtil.isMainProcess}", null)
        // The helper is created even when this picks the Context-based DAO, which does not use it.
        when (isMainProcess) {
            true -> {
                TrackEventDaoImpl(
                    appId, tapDatabase, databaseFile
         )
            }
            else ->
                EventProviderImpl(ContentConfig.context, appId)
        }
    }

    private val balanceDataDaoLazy = lazy {
        TrackUtils.logger.debug(TAG, "appId=$appId, balanceDataDao isMainProcess=${ProcessNameUtil.isMainProcess}", null)
        when (isMainProcess) {
            true -> BalanceDaoImpl(appId, tapDatabase)
            else -> RemoteBalanceDao(ContentConfig.context, appId)
        }
    }

    fun getTrackDataDao(): RecordDao {
        return trackDataDaoLazy.value
    }

    fun getBalanceDataDao(): BalanceDao {
        return balanceDataDaoLazy.value
    }

    inner class TrackDbOpenHelper : DbOpenHelperBase() {

        override fun setDimensions(oldVersion: Int, newVersion: Int) {
            TrackUtils.logger.debug(TAG, "downgrade database from version $oldVersion to $newVersion", null)
        }
    }

    companion object {
        private const val TAG = "TrackDbManager"

        private const val DB_VERSION = 5

        private val dbPrefix = "" + "track_sqlite"

        /**
         * Shared by every instance: all per-appId databases get the same eight tables.
         */
        private val entityClasses = arrayOf<Class<*>>(
            TrackEventAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventRealTime::class.java,
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            BalanceCompleteness::class.java,
            BalanceRealtimeCompleteness::class.java,
            BalanceHashCompleteness::class.java
        )

    }
}
