/*
 * Stores tracking events in database tables (one table per event class) and reads, counts, deletes
 * and re-flags them for one appId. Every public database operation runs under the shared lock.
 * Inserts first check the database file size. If it has reached the configured threshold, the code
 * deletes up to 100 of the oldest TECH events, then BIZ events, before inserting. Each batch is
 * split by runtime class so each class goes to its own table. The delete path reuses updateAll
 * from inside insertAll while the lock is already held, which is allowed because JVM monitors are
 * reentrant.
 */
package data.dao

import android.content.ContentValues
import android.os.SystemClock
import app.db2.DatabaseHelper
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.TrackUtils
import exceptions.DatabaseException
import model.Event
import query.QueryFilter
import java.io.File
import sql.SqlUtils

class TrackEventDaoImpl(
    val appId: Long,
    val database: DatabaseHelper,
    val databaseFile: File
) : RecordDao {

    /**
     * Monitor for every read and write on this instance. deleteByWhere takes it again through
     * updateAll while insertAll already holds it, and the same thread can do that without
     * blocking.
     */
    val lock = Any()

    /**
     * Deletes the given rows by _id and returns how many were passed in, or 0 on empty input or
     * any exception. The table comes from the first element's class, so all elements must share
     * one class. For example, ids 3, 7 and 9 give the filter "_id in (3,7,9)".
     */
    override fun updateAll(data: List<Event>): Int {
        if (data.isEmpty()) {
            TrackUtils.logger.a("TrackRecord", "appId=[$appId], delete event data is null or empty.", null)
            return 0
        }
        return synchronized(lock) {
            runCatching {
                val ids = data.map { it._id }.joinToString(",")
                database.deleteRows(data[0].javaClass, "_id in ($ids)")
                data.size
            }.getOrDefault(0)
        }
    }

    /**
     * Returns up to limit events of clazz, in ascending _id order, starting at startId with the
     * given cache status. A dataType of -1 drops the data_type filter, so startId=10 and status=0
     * give "_id >= 10 AND event_cache_status=0".
     */
    override fun queryRange(
        startId: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out Event>
    ): List<Event>? {
        TrackUtils.logger.a(
            TAG,
            "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType",
            null
        )
        synchronized(lock) {
            val selection = StringBuilder().apply {
                append("_id >= $startId")
                append(" AND ")
                append("event_cache_status=$eventCacheStatus")
                if (dataType != -1) {
                    append(" AND ")
                    append("data_type=$dataType")
                }
            }.toString()
            return database.query(
                QueryFilter(selection, "_id ASC", limit.toString(), 59),
                clazz
            )
        }
    }

    /**
     * Same query as queryRange with no data_type filter.
     */
    override fun queryPage(
        index: Long,
        pageSize: Int,
        eventCacheStatus: Int,
        clazz: Class<out Event>
    ): List<Event>? = queryRange(index, pageSize, -1, eventCacheStatus, clazz)

    /**
     * Sets event_cache_status to newEventCacheStatus on every listed id in clazz's table, whatever
     * their current status.
     */
    override fun deleteByIds(
        ids: List<Long>,
        newEventCacheStatus: Int,
        oldEventCacheStatus: Int,
        clazz: Class<out Event>
    ): Int {
        return synchronized(lock) {
            runCatching {
                val whereIds = ids.joinToString(",")
                val values = ContentValues().apply {
                    put("event_cache_status", newEventCacheStatus)
                }
                database.update(values, "_id in ($whereIds)", clazz)
                0
            }.getOrDefault(0)
        }
    }

    /**
     * Returns -1 for an empty list. When storage is full, it inserts only if the cleanup deleted
     * at least one row, and otherwise returns -1 without inserting.
     */
    override fun insertAll(data: ArrayList<Event>): Int {
        TrackUtils.logger.h(TAG, "insert ITrackEventList:${data.size}")
        if (data.isEmpty()) {
            return -1
        }
        return synchronized(lock) {
            if (isStorageFull()) {
                TrackUtils.logger.h(
                    TAG, "There is not enough space left on the device to store events, " +
                        "so will delete 100 oldest events"
                )
                val deleteCount = deleteOldestEvents(data)
                if (deleteCount > 0) {
                    insertGrouped(data)
                } else {
                    -1
                }
            } else {
                insertGrouped(data)
            }
        }
    }

    /**
     * Compares the database file length in bytes with the app's configured
     * minFreeSpaceForDatabase. The logged figure is in megabytes, so 1048576 bytes logs as 1.0M. A
     * missing file never counts as full.
     */
    fun isStorageFull(): Boolean {
        if (!databaseFile.exists()) {
            return false
        }
        TrackUtils.logger.a(
            TAG,
            "database size is:${(databaseFile.length() / 1048576f)}M",
            null
        )
        return databaseFile.length() >= AppDataRegistry.instance
            .getAppConfig(appId).minFreeSpaceForDatabase
    }

    /**
     * Removes at most 100 rows in total. TECH rows go first, taken from the incoming batch's own
     * table and then from the other tables in list order, skipping the batch's own class. Each
     * table gets only what remains of the budget: if the first table yields 60, the next may
     * delete at most 40. BIZ rows are deleted only if TECH did not reach 100, using the leftover
     * budget.
     */
    fun deleteOldestEvents(data: ArrayList<Event>): Int {
        val clazzList = listOf(
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventAllNet::class.java,
            TrackEventRealTime::class.java
        )

        //delete TECH data first
        val techBeginTime = SystemClock.elapsedRealtime()
        var deletedTechCount = 0
        val techSelection = "data_type = ${DataType.TECH.DATA_TYPE}"
        // The incoming batch's own table is tried first, which is why the loop below skips that
        // class.
        deletedTechCount += deleteByWhere(data[0].javaClass, techSelection, 100)
        for (i in clazzList.indices) {
            if (deletedTechCount >= 100) {
                break
            }
            if (clazzList[i] == data[0].javaClass) {
                continue
            }
            deletedTechCount += deleteByWhere(
                clazzList[i],
                techSelection,
                100 - deletedTechCount
            )
        }
        TrackUtils.logger.a(
            "TrackRecord",
            "appId=[$appId], deleted [$deletedTechCount] TECH oldest events. 耗时:${SystemClock.elapsedRealtime() - techBeginTime} ms",
            null
        )

        //then delete BIZ data
        if (deletedTechCount < 100) {
            val bizBeginTime = SystemClock.elapsedRealtime()

            var deletedBizCount = 0
            val bizSelection = "data_type = ${DataType.BIZ.DATA_TYPE}"
            // The BIZ limit starts from what TECH left, e.g. 100 - 30 = 70.
            deletedBizCount += deleteByWhere(data[0].javaClass, bizSelection, 100 - deletedTechCount)
            for (i in clazzList.indices) {
                if (deletedTechCount + deletedBizCount >= 100) {
                    break
                }
                if (clazzList[i] == data[0].javaClass) {
                    continue
                }
                deletedBizCount += deleteByWhere(
                    clazzList[i],
                    bizSelection,
                    100 - deletedTechCount - deletedBizCount
                )
            }
            TrackUtils.logger.a(
                "TrackRecord",
                "appId=[$appId], deleted [$deletedBizCount] BIZ oldest events. 耗时:${SystemClock.elapsedRealtime() - bizBeginTime} ms",
                null
            )
            // When the BIZ pass runs, the TECH and BIZ counts together are returned.
            return deletedTechCount + deletedBizCount
        }
        return deletedTechCount
    }

    /**
     * Selects the oldest rows by event_time and deletes them through updateAll. It returns the
     * number selected, or 0 if the query returns null or anything throws.
     */
    fun deleteByWhere(
        clazz: Class<out Event>,
        selection: String,
        limit: Int
    ): Int = runCatching {
        val values = database.query(
            QueryFilter(selection, "event_time ASC", limit.toString(), 59),
            clazz
        )
        values?.let { updateAll(it) } ?: 0
    }.getOrDefault(0)

    /**
     * Inserts each class group separately and returns the batch size only if every group's first
     * returned id is present and not -1. After one group fails, later groups are still inserted,
     * but the result is -1. Any exception also gives -1.
     */
    fun insertGrouped(data: ArrayList<Event>): Int =
        runCatching {
            val groupList = groupByClass(data)
            var ids: Array<Long>? = null
            var failed = false
            groupList.forEach {
                ids = database.insertAll(it.value)
                TrackUtils.logger.a(TAG, "appId[$appId] insertTrackMetaBean array=${ids?.get(0)}", null)
                if (ids == null || ids!![0] == -1L) failed = true
            }
            if (failed) {
                -1
            } else {
                data.size
            }
        }.getOrDefault(-1)

    /**
     * Buckets events by exact runtime class, keeping first-seen order through the LinkedHashMap:
     * [Wifi a, AllNet b, Wifi c] becomes {Wifi: [a, c], AllNet: [b]}.
     */
    fun groupByClass(data: ArrayList<Event>): LinkedHashMap<Class<*>, ArrayList<Event>> {
        val groups = LinkedHashMap<Class<*>, ArrayList<Event>>()
        data.forEach {
            val clazz = it.javaClass
            groups[clazz]?.apply {
                add(it)
            } ?: ArrayList<Event>().apply {
                add(it)
                groups[clazz] = this
            }
        }
        return groups
    }

    /**
     * Counts rows of clazz's table whose data_type equals dataType, using the raw handle below the
     * helper, under the same lock as other operations.
     */
    override fun countByType(dataType: Int, clazz: Class<out Event>): Int {
        synchronized(lock) {
            val selection = "data_type=$dataType"
            return try {
                val db = database.database.openHelper.delegate.getDatabase()
                SqlUtils.countRows(database.config, clazz, selection, db)
            } catch (e: Exception) {
                // Database errors propagate; anything else counts as no rows.
                if (e is DatabaseException) {
                    throw e
                }
                0
            }
        }
    }
}

/**
 * Log tag shared by this file's log calls. A few messages use the literal "TrackRecord" instead.
 */
private const val TAG = "Track.TrackEventDaoImpl"
