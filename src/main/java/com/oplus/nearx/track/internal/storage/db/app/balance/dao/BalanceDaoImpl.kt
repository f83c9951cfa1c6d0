/*
 * Keeps per-app balance counters of created and uploaded events, one row per event time, in one of
 * three tables picked by upload type. The two insert methods run in a transaction: they look for
 * the row with that event time and sequence_id 0, insert a new entity if there is none, or else
 * add to its counter with an SQL UPDATE. The query methods first stamp every unstamped row with a
 * random UUID and then return all stamped rows, so later counts for the same event time go into a
 * fresh unstamped row. Callers then pass the returned rows to removeCompletenessList, which
 * deletes rows by event time and sequence id. cleanOverdueBalance separately drops rows older than
 * seven days.
 */
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import android.content.ContentValues
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.utils.LoggerHolder.logger
import extensions.insertEntities
import extensions.queryEntityList
import model.CompletenessData
import app.db2.DatabaseHelper
import app.db2.DatabaseTask
import query.QueryFilter
import task.TaskRunner
import java.util.UUID

/**
 * appId is used only in log messages here; every read and write goes through the shared database
 * helper.
 */
class BalanceDaoImpl(private val appId: Long, private val database: DatabaseHelper) : BalanceDao {


    /**
     * Adds num to create_num for the eventTime bucket of the table chosen by uploadType, creating
     * the row on first use.
     */
    override fun insertCreateCount(uploadType: Int, eventTime: Long, num: Long) {
        database.runInTransaction(object : DatabaseTask {
            override fun execute(session: DatabaseHelper.Session) {
                val parser = session.parser
                val db = session.database
                // Any failure is logged and swallowed, so the caller gets no signal that the count
                // was lost.
                runCatching {
                    // Only the unstamped row matches, because rows already handed out by a query
                    // method carry a UUID in sequence_id and no longer take new counts.
                    val filter = QueryFilter("event_time=$eventTime AND sequence_id=0")
                    // Upload type codes other than REALTIME and HASH all fall through to the plain
                    // balance_completeness table.
                    val clazz = when (uploadType) {
                        UploadType.REALTIME.code() -> {
                            BalanceRealtimeCompleteness::class.java
                        }
                        UploadType.HASH.code() -> {
                            BalanceHashCompleteness::class.java
                        }
                        else -> {
                            BalanceCompleteness::class.java
                        }
                    }
                    val list = queryEntityList(parser, clazz, db, filter)

                    // No open row for this event time yet, so a new entity is built with only
                    // eventTime and createNum set; its other fields take the entity's defaults.
                    if (list.isNullOrEmpty()) {
                        val entity = when (uploadType) {
                            UploadType.REALTIME.code() -> {
                                BalanceRealtimeCompleteness(eventTime = eventTime, createNum = num)
                            }
                            UploadType.HASH.code() -> {
                                BalanceHashCompleteness(eventTime = eventTime, createNum = num)
                            }
                            else -> {
                                BalanceCompleteness(eventTime = eventTime, createNum = num)
                            }
                        }
                        insertEntities(parser, db, listOf(entity))
                        logger.log("TrackBalance", "appId=[$appId] uploadType=$uploadType insert [eventTime:$eventTime, createNum:$num]")

                    } else {
                        // The addition happens inside SQL, so the database does the read-and-add
                        // in a single statement. For example, a stored 5 plus num 3 gives 8. Each
                        // table name here must be the one mapped to the matching entity class in
                        // the query above.
                        when (uploadType) {
                            UploadType.REALTIME.code() -> {
                                session.execSql("UPDATE balance_realtime_completeness SET create_num=create_num+$num WHERE event_time=$eventTime AND sequence_id=0")

                            }
                            UploadType.HASH.code() -> {
                                session.execSql("UPDATE balance_hash_completeness SET create_num=create_num+$num WHERE event_time=$eventTime AND sequence_id=0")

                            }
                            else -> {
                                session.execSql("UPDATE balance_completeness SET create_num=create_num+$num WHERE event_time=$eventTime AND sequence_id=0")
                            }
                        }

                        logger.log("TrackBalance", "appId=[$appId] uploadType=$uploadType update [eventTime:$eventTime, createNum:$num]")
                    }
                }.onFailure {
                    logger.d("TrackBalance", "appId=[$appId] uploadType=$uploadType insertCreateCompletenessBeanList exception:$it")
                }
            }
        })
    }

    /**
     * Same flow as insertCreateCount, but the counter it creates or increments is upload_num.
     */
    override fun insertUploadCount(uploadType: Int, eventTime: Long, num: Long) {
        database.runInTransaction(object : DatabaseTask {
            override fun execute(session: DatabaseHelper.Session) {
                val parser = session.parser
                val db = session.database
                runCatching {
                    val filter = QueryFilter("event_time=$eventTime AND sequence_id=0")
                    val clazz = when (uploadType) {
                        UploadType.REALTIME.code() -> {
                            BalanceRealtimeCompleteness::class.java
                        }
                        UploadType.HASH.code() -> {
                            BalanceHashCompleteness::class.java
                        }
                        else -> {
                            BalanceCompleteness::class.java
                        }
                    }
                    val list = queryEntityList(parser, clazz, db, filter)

                    // Empty or null result means no open row, so one is inserted with only
                    // uploadNum set.
                    if (list.isNullOrEmpty()) {
                        val entity = when (uploadType) {
                            UploadType.REALTIME.code() -> {
                                BalanceRealtimeCompleteness(eventTime = eventTime, uploadNum = num)
                            }
                            UploadType.HASH.code() -> {
                                BalanceHashCompleteness(eventTime = eventTime, uploadNum = num)
                            }
                            else -> {
                                BalanceCompleteness(eventTime = eventTime, uploadNum = num)
                            }
                        }
                        insertEntities(parser, db, listOf(entity))
                        logger.log("TrackBalance", "appId=[$appId] uploadType=$uploadType insert [eventTime:$eventTime, uploadNum:$num]")

                    } else {
                        // Increments upload_num in place, with the same table choice by uploadType
                        // as the lookup.
                        when (uploadType) {
                            UploadType.REALTIME.code() -> {
                                session.execSql("UPDATE balance_realtime_completeness SET upload_num=upload_num+$num WHERE event_time=$eventTime AND sequence_id=0")

                            }
                            UploadType.HASH.code() -> {
                                session.execSql("UPDATE balance_hash_completeness SET upload_num=upload_num+$num WHERE event_time=$eventTime AND sequence_id=0")

                            }
                            else -> {
                                session.execSql("UPDATE balance_completeness SET upload_num=upload_num+$num WHERE event_time=$eventTime AND sequence_id=0")
                            }
                        }

                        logger.log("TrackBalance", "appId=[$appId] uploadType=$uploadType update [eventTime:$eventTime, uploadNum:$num]")
                    }
                }.onFailure {
                    logger.d("TrackBalance", "appId=[$appId] uploadType=$uploadType insertUploadCompletenessBeanList exception:$it")
                }
            }
        })
    }


    /**
     * Stamps then reads the plain table in one transaction. Unlike the insert methods, it does not
     * catch failures itself.
     */
    override fun queryCompleteness(): List<BalanceCompleteness>? {
        var list: List<BalanceCompleteness>? = null
        database.runInTransaction(object : DatabaseTask {
            override fun execute(session: DatabaseHelper.Session) {
                val filter = QueryFilter("sequence_id=0 OR sequence_id IS NULL")
                val db = session.database
                val parser = session.parser
                val tmpList = queryEntityList(parser, BalanceCompleteness::class.java, db, filter)
                // The update matches by event time, not by _id. If two unstamped rows share event
                // time 100, the first pass stamps both with the same UUID, and the second pass
                // matches nothing.
                tmpList?.forEach {
                    val contentValues = ContentValues()
                    // A random UUID string gives each stamped batch an id that a later removal can
                    // name exactly.
                    contentValues.put("sequence_id", UUID.randomUUID().toString())
                    session.update(contentValues, "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)", BalanceCompleteness::class.java)
                }
                // Returns every stamped row, including rows stamped by earlier calls that were
                // never removed. Those rows are returned again until removeCompletenessList
                // deletes them.
                val filter2 = QueryFilter("sequence_id!=0 AND sequence_id IS NOT NULL")
                list = queryEntityList(parser, BalanceCompleteness::class.java, db, filter2)
            }
        })
        // Holds whatever the transaction block assigned; it stays null if the block never assigned
        // it.
        return list
    }

    /**
     * Same stamp-then-read sequence as queryCompleteness, applied to the hash table.
     */
    override fun queryHashCompleteness(): List<BalanceHashCompleteness>? {
        var list: List<BalanceHashCompleteness>? = null
        database.runInTransaction(object : DatabaseTask {
            override fun execute(session: DatabaseHelper.Session) {
                val filter = QueryFilter("sequence_id=0 OR sequence_id IS NULL")
                val db = session.database
                val parser = session.parser
                val tmpList = queryEntityList(parser, BalanceHashCompleteness::class.java, db, filter)
                tmpList?.forEach {
                    val contentValues = ContentValues()
                    contentValues.put("sequence_id", UUID.randomUUID().toString())
                    session.update(contentValues, "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)", BalanceHashCompleteness::class.java)
                }
                val filter2 = QueryFilter("sequence_id!=0 AND sequence_id IS NOT NULL")
                list = queryEntityList(parser, BalanceHashCompleteness::class.java, db, filter2)
            }
        })
        return list
    }

    /**
     * Same stamp-then-read sequence as queryCompleteness, applied to the realtime table.
     */
    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        var list: List<BalanceRealtimeCompleteness>? = null
        database.runInTransaction(object : DatabaseTask {
            override fun execute(session: DatabaseHelper.Session) {
                val filter = QueryFilter("sequence_id=0 OR sequence_id IS NULL")
                val db = session.database
                val parser = session.parser
                val tmpList = queryEntityList(parser, BalanceRealtimeCompleteness::class.java, db, filter)
                tmpList?.forEach {
                    val contentValues = ContentValues()
                    contentValues.put("sequence_id", UUID.randomUUID().toString())
                    session.update(contentValues, "event_time=${it.eventTime} AND (sequence_id=0 OR sequence_id IS NULL)", BalanceRealtimeCompleteness::class.java)
                }
                val filter2 = QueryFilter("sequence_id!=0 AND sequence_id IS NOT NULL")
                list = queryEntityList(parser, BalanceRealtimeCompleteness::class.java, db, filter2)
            }
        })
        return list
    }

    /**
     * Runs on the TaskRunner net task and returns at once; the cutoff is derived from the first
     * value the task receives.
     */
    override fun cleanOverdueBalance() {
        TaskRunner.postOnNet { time, _ ->
            logger.log("TrackBalance", "appId=[$appId] start clean overdue balance data...")
            runCatching {
                // 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days. With time
                // 1000000000000, rows with event_time below 999395200000 are deleted.
                val targetTime = time - 604800000L//一个星期
                // All three deletes share one runCatching and no transaction, so a failure here
                // skips the remaining tables while earlier deletes stay done.
                database.execSql("DELETE FROM balance_completeness WHERE event_time<$targetTime")
                database.execSql("DELETE FROM balance_realtime_completeness WHERE event_time<$targetTime")
                database.execSql("DELETE FROM balance_hash_completeness WHERE event_time<$targetTime")
                logger.log("TrackBalance", "appId=[$appId] clean overdue balance data success")
            }.onFailure {
                logger.d("TrackBalance", "appId=[$appId] clean overdue balance data exception:$it")
            }
        }
    }

    /**
     * Deletes each given row by event time and its stamped sequence id; a null list does nothing.
     */
    override fun removeCompletenessList(completenessList: List<CompletenessData>?) {
        completenessList?.forEach {
            runCatching {
                // quotes are doubled so the id cannot leave its SQL string literal
                val sequenceId = it.sequenceId.toString().replace("'", "''")
                val where = "event_time=${it.eventTime} AND sequence_id='$sequenceId'"
                // The table comes from each element's runtime class, so an entry deletes only from
                // the table mapped to its own entity type.
                database.deleteRows(it.javaClass, where)
            }.onFailure {
                logger.d("TrackBalance", "appId=[$appId] remove exception:$it")
            }
        }
        logger.log("TrackBalance", "appId=[$appId] remove success")
    }

}
