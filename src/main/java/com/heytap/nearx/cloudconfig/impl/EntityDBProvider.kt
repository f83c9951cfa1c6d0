/*
 * Serves CoreEntity rows for one config from an SQLite database file named after the last segment
 * of configTrace.configPath. The database is opened lazily when a query starts, and it is closed
 * once no query is in progress, tracked by queryingCount. onConfigChanged switches to a newer
 * database file if one exists, or schedules a clear when version is -1, and writes the new version
 * and path back into configTrace. A query uses exact matches from queryMap first, then LIKE
 * matches from queryLike, and otherwise returns every row of hey_config.
 */
package com.heytap.nearx.cloudconfig.impl

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.db.CloudSQLiteDbHelper
import com.heytap.nearx.cloudconfig.observable.Scheduler
import logging.LogUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

internal class EntityDBProvider(private val context: Context,
                                private val configTrace: ConfigTrace) : EntityProvider<CoreEntity> {
    private val TAG = "EntityDBProvider"

    /**
     * Volatile because openDatabase reads it before taking the lock, in a double-checked pattern.
     */
    @Volatile
    private var db: SQLiteDatabase? = null

    /**
     * Database file name currently in use; empty when the config path is empty.
     */
    private var configName = configName(configTrace.configPath)

    /**
     * Count of queries in progress; the database is closed only when it drops to zero.
     */
    private val queryingCount = AtomicInteger(0)

    override fun hasInit(): Boolean {
        return configTrace.state.isExist()
    }

    override fun onConfigChanged(configId: String, version: Int, path: String) {
        val newName = configName(path)
        // Example: a path ending in "cfg_v2" gives the name "cfg_v2", and a switch is considered
        // only if that file exists under the app's database directory.
        val newDB = if (newName.isNotEmpty() && newName != configName) context.getDatabasePath(newName) else null
        if (newDB != null && newDB.exists()) {
            configName = newName
        } else if (version == -1) {
            //执行clear 操作
            Scheduler.executeIO(Runnable {
                configTrace.dirConfig.clearConfig(configId, 1, File(path))
            })
        }

        // Version and path are written back even when no switch happened, and ensureDatabase later
        // derives the name from this path.
        if (configTrace.configVersion != version || configTrace.configPath != path) {
            //更新版本
            configTrace.configVersion = version
            configTrace.configPath = path
        }

    }

    private fun configName(path: String): String = if (path.isEmpty()) "" else File(path).name

    /**
     * Returns an empty list when the config state does not exist, when the query fails (the error
     * is logged), or when no row matches.
     */
    override fun queryEntities(queryParams: EntityQueryParams): List<CoreEntity> {
        if (!configTrace.state.isExist()) {
            return emptyList()
        }
        try {
            // Incrementing and opening happen under the same lock that the finally block uses to
            // close, so a finishing query cannot close the database between these two steps.
            synchronized(this) {
                queryingCount.incrementAndGet()
                ensureDatabase()
            }
            val result = queryParams.buildQueryParam()
            return if (result.isNotEmpty()) result else emptyList()
        } catch (e: Exception) {
            LogUtils.e(TAG, "queryEntities error ,message : "+e.message)
        } finally {
            synchronized(this) {
                if (queryingCount.decrementAndGet() <= 0) {
                    clearDatabase()
                }
            }
        }
        return emptyList()
    }

    private fun clearDatabase() {
        db?.close()
        db = null
    }

    private fun ensureDatabase() {
        // The name is re-derived from configTrace.configPath on every open. The database is opened
        // only if its file already exists, or if getDatabasePath returned null.
        if (db == null && configTrace.state.isExist()) {
            configName = configName(configTrace.configPath)
            if (configName.isNotEmpty()) {
                val dbFile = context.getDatabasePath(configName)
                if (dbFile == null || dbFile.exists()) {
                    openDatabase()
                }
            }
        }
    }

    private fun openDatabase() {
        if (db == null) {
            synchronized(this) {
                if (db == null) {
                    // Opened through the helper with schema version 1.
                    db = CloudSQLiteDbHelper(context, configName, 1).writableDatabase
                }
            }
        }
    }

    /**
     * queryMap takes precedence, and queryLike is ignored whenever queryMap has entries.
     */
    private fun EntityQueryParams.buildQueryParam(): List<CoreEntity> {
        return when {
            !queryMap.isNullOrEmpty() -> queryParams("=", queryMap)
            !queryLike.isNullOrEmpty() -> queryParams("LIKE", queryLike)
            else -> queryConfig(null, null)
        }
    }

    private fun queryParams(selectorKey: String, selectorValue: Map<String, String>): List<CoreEntity> {
        // Example: keys [data1, data2] with "=" give "data1 = ? and data2 = ?". Keys and values
        // come from the same map, so their order keeps each placeholder aligned with its argument.
        val selection = selectorValue.keys.joinToString(separator = " $selectorKey ? and ", transform = {
            it
        }) + " $selectorKey ?"
        if (selectorKey=="LIKE"){
            // LIKE values are wrapped as "%v%", so they match anywhere inside the column text.
            val selectionArgs = selectorValue.values.map { "%$it%" }.toTypedArray()
            return queryConfig(selection, selectionArgs)
        }

        val selectionArgs = selectorValue.values.toTypedArray()
        return queryConfig(selection, selectionArgs)
    }

    @SuppressLint("Range")
    private fun queryConfig(selection: String?, selectionArgs: Array<String>?): List<CoreEntity> {
        val list = mutableListOf<CoreEntity>()
        // With no open database, the result is an empty list.
        val cursor = db?.query("hey_config", null, selection, selectionArgs, null, null, null)
                ?: return list
        while (cursor.moveToNext()) {
            // Each row becomes a CoreEntity with id 0 and columns DATA1 to DATA20 in order.
            list.add(CoreEntity(0,
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA1)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA2)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA3)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA4)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA5)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA6)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA7)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA8)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA9)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA10)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA11)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA12)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA13)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA14)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA15)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA16)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA17)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA18)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA19)),
                    cursor.getString(cursor.getColumnIndex(CoreEntity.DATA20))))
        }
        cursor.close()
        return list;
    }


}
