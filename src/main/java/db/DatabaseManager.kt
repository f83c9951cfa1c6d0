/*
 * Opens a SQLite database through a SQLiteOpenHelper subclass and gives callers a connection
 * wrapper cached in a one-slot array that the helper and its error handler share. Schema work
 * comes from the parser reached through the callback's owner. On creation every registered table
 * and its declared indices are built, on upgrade new tables are created and newer columns
 * appended, and on downgrade the version pair goes to the table config callback. getDatabase,
 * readDatabase and writeDatabase return a connection and repeat the open when a migration ran
 * during it, while close empties the cached wrapper.
 */
package db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import app.db2.DatabaseHelper.SchemaCallback
import parser.EntityParser
import sql.SqlConnection

class DatabaseManager(context: Context, dbName: String, config: SchemaCallback) {

    /**
     * Built once in init; openHelper returns this same instance rather than a new one.
     */
    val helper: SqliteHelper

    val openHelper: SqliteHelper
        get() = helper

    init {
        // The one-element array is the wrapper cache, and the same array is handed to the error
        // handler, so both refer to one slot.
        helper = SqliteHelper(context, dbName, arrayOfNulls(1), config)
    }

    class SqliteHelper(context: Context, name: String, val cache: Array<DbHandle?>,
                       val config: SchemaCallback) : SQLiteOpenHelper(context, name, null, config.version, ErrorHandler(config, cache)) {

        /**
         * Set to true by onUpgrade and onDowngrade and reset at the start of each readDatabase or
         * writeDatabase call; it tells those calls that the open just migrated and tells onOpen to
         * leave the cached wrapper alone.
         */
        var migrating: Boolean = false

        val delegate: SqliteHelper
            get() = this

        fun getDatabase(): SqlConnection = writeDatabase()

        // Reopens the database when an upgrade or downgrade ran while it was being opened.
        @Synchronized
        fun readDatabase(): SqlConnection {
            // Cleared first so a value left from an earlier open cannot force a needless reopen.
            migrating = false
            val db = readableDatabase
            return if (migrating) {
                // Closing empties the cache slot, so the recursive call wraps the freshly opened
                // database; that second open finds the version current, leaves migrating false and
                // ends the recursion.
                close()
                readDatabase()
            } else obtainWrapper(cache, db)
        }

        @Synchronized
        override fun close() {
            super.close()
            // Clearing the slot makes the next obtainWrapper build a new handle instead of
            // returning one bound to the closed database.
            cache[0] = null
        }

        @Synchronized
        fun writeDatabase(): SqlConnection {
            // Same reset, open and retry sequence as readDatabase, but requesting a writable
            // database.
            migrating = false
            val db = writableDatabase
            return if (migrating) {
                close()
                writeDatabase()
            } else obtainWrapper(cache, db)
        }

        override fun onConfigure(db: SQLiteDatabase) {
            // Runs before create, upgrade, downgrade or open, so the cache already holds a handle
            // for this database when those callbacks run.
            obtainWrapper(cache, db)
        }

        override fun onCreate(db: SQLiteDatabase) {
            val connection = obtainWrapper(cache, db)
            val parser = config.owner.parser

            // Create every registered table.
            val createSqls = ArrayList<String>()
            // createTableSql may return null for a class, and such classes are skipped.
            for (entry in parser.mDbTableMap.entries) {
                val sql = parser.createTableSql(entry.key)
                if (sql != null) {
                    createSqls.add(sql)
                }
            }
            // Each statement runs on its own; an exception from one is dropped and the remaining
            // tables are still created.
            for (sql in createSqls.toTypedArray()) {
                try {
                    connection.execSql(sql)
                } catch (e: Exception) {
                }
            }

            // Create the indices declared on each table.
            val indexSqls = ArrayList<String>()
            for (entry in parser.mDbTableMap.entries) {
                val tableInfo = entry.value
                val tableName = tableInfo.tableName
                if (tableName != null) {
                    val indices = tableInfo.indices
                    if (indices.isEmpty()) {
                        continue
                    }
                    // Each index entry's value lists its columns; for table user with columns a
                    // and b this yields the name index_user_a_b and CREATE INDEX IF NOT EXISTS
                    // index_user_a_b ON user(a, b).
                    for (index in indices) {
                        val columns = ArrayList<String>()
                        val indexNameBuilder = StringBuilder()
                        indexNameBuilder.append("index_" + tableName)
                        for (column in index.value) {
                            indexNameBuilder.append("_" + column)
                            columns.add(column)
                        }
                        val indexName = indexNameBuilder.toString()
                        var sql: String? = null
                        // An empty table name produces no statement, and an index with no columns
                        // gets no parenthesised column list.
                        if (tableName.length != 0) {
                            val sqlBuilder = StringBuilder()
                            sqlBuilder.append("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + tableName)
                            if (!columns.isEmpty()) {
                                sqlBuilder.append("(")
                                columns.forEachIndexed { i, column ->
                                    if (i == 0) {
                                        sqlBuilder.append(column)
                                    } else {
                                        sqlBuilder.append(", " + column)
                                    }
                                }
                                sqlBuilder.append(")")
                            }
                            sql = sqlBuilder.toString()
                        }
                        if (sql != null) {
                            indexSqls.add(sql)
                        }
                    }
                }
            }
            // Index statements run only after all tables exist, and as with tables a failing one
            // is ignored.
            for (sql in indexSqls.toTypedArray()) {
                try {
                    connection.execSql(sql)
                } catch (e: Exception) {
                }
            }
        }

        override fun onOpen(db: SQLiteDatabase) {
            // During a migration the calling method closes and reopens the database, and
            // onConfigure wraps that new database, so no refresh is needed here.
            if (!migrating) {
                obtainWrapper(cache, db)
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            migrating = true
            val connection = obtainWrapper(cache, db)
            if (oldVersion < newVersion) {
                val parser = config.owner.parser
                val upgradeSqls = ArrayList<String>()
                val tableMap = parser.mDbTableMap
                for (entry in tableMap.entries) {
                    val tableClass = entry.key
                    // Tables added after the old version are created whole.
                    if (entry.value.version > oldVersion) {
                        val sql = parser.createTableSql(tableClass)
                        if (sql != null) {
                            upgradeSqls.add(sql)
                        }
                        continue
                    }
                    // Otherwise only the columns added after the old version are appended.
                    var alterSqls: ArrayList<String>? = null
                    if (tableClass != null) {
                        val tableInfo = tableMap[tableClass]
                        if (tableInfo != null) {
                            val tableName = tableInfo.tableName
                            if (!TextUtils.isEmpty(tableName)) {
                                val columns = parser.columnMap[tableClass]
                                if (columns != null) {
                                    alterSqls = ArrayList()
                                    for ((columnName, column) in columns) {
                                        // Columns with an empty name or a version not newer than
                                        // oldVersion already exist. With oldVersion 2, a version 3
                                        // column on table user yields alter table user add column
                                        // followed by its name, its sqlType and a default clause,
                                        // the clause being left out when formatDefault returns
                                        // null.
                                        if (TextUtils.isEmpty(columnName) || column.version <= oldVersion) {
                                            continue
                                        }
                                        val builder = StringBuilder()
                                        builder.append("alter table ")
                                        builder.append(tableName)
                                        builder.append(" add column ")
                                        builder.append(column.columnName)
                                        builder.append(" ")
                                        builder.append(EntityParser.sqlType(column.type))
                                        val defaultValue = EntityParser.formatDefault(column.type, column.defaultValue)
                                        if (defaultValue != null) {
                                            builder.append(" default ")
                                            builder.append(defaultValue)
                                        }
                                        alterSqls.add(builder.toString())
                                        // An added column cannot carry a unique constraint, so a
                                        // unique index enforces it instead.
                                        if (column.unique) {
                                            alterSqls.add("CREATE UNIQUE INDEX IF NOT EXISTS index_" + tableName + "_" + column.columnName + " ON " + tableName + "(" + column.columnName + ")")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (alterSqls != null && !alterSqls.isEmpty()) {
                        upgradeSqls.addAll(alterSqls)
                    }
                }
                var sqls: Array<String>? = null
                if (!upgradeSqls.isEmpty()) {
                    sqls = upgradeSqls.toTypedArray()
                }
                if (sqls != null) {
                    // Statements run in order. A failing ALTER or CREATE aborts the upgrade, so
                    // the version is not committed and the upgrade runs again on the next open.
                    for (sql in sqls) {
                        try {
                            connection.execSql(sql)
                        } catch (e: Exception) {
                            throw e
                        }
                    }
                }
            }
        }

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Marks a migration so the calling method reopens, then refreshes the handle and
            // passes both versions to setDimensions on the table config's callback.
            migrating = true
            obtainWrapper(cache, db)
            (config.owner.tableConfig.callback as DbOpenHelperBase).setDimensions(oldVersion, newVersion)
        }

        companion object {
            /**
             * Returns the cached handle when it wraps this same database; when the slot is empty
             * or holds another database it is replaced by a new DbHandle, so one handle at most is
             * kept.
             */
            fun obtainWrapper(cache: Array<DbHandle?>, db: SQLiteDatabase): DbHandle {
                if (cache[0] == null || cache[0]!!.database != db) {
                    cache[0] = DbHandle(db)
                }
                return cache[0]!!
            }
        }

    }
}
