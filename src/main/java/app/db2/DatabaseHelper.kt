/*
 * Maps annotated entity classes onto a SQLite database. Init reflects over every class in the
 * TableConfig, storing table and per-field column metadata in one shared EntityParser, which later
 * resolves table names and drives the query and insert extensions. Each operation takes a read or
 * write connection from the DatabaseManager built last in init; query, insertAll, execSql and
 * runInTransaction rethrow DatabaseException and swallow other exceptions.
 */
package app.db2

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import db.DatabaseManager
import db2.Column
import db2.DatabaseTable
import dbconfig.TableConfig
import exceptions.DatabaseException
import java.lang.reflect.Field
import java.util.concurrent.Executors
import extensions.insertEntities
import extensions.queryEntityList
import parser.EntityParser
import query.QueryFilter
import schema.ColumnInfo
import schema.TableInfo
import sql.SqlCallback
import sql.SqlConnection

/**
 * A SQLite Database lightweight ORM
 */
class DatabaseHelper(context: Context, tableConfig: TableConfig) {

    val config: TableConfig
    val parser: EntityParser
    val database: DatabaseManager


    init {
        this.config = tableConfig
        this.parser = EntityParser()

        // 最好用 application context ,两种情况都兼容
        val c = if (context is Activity) context.applicationContext else context
        // A class lacking DatabaseTable, or whose annotation read throws, gets no TableInfo and
        // none of its fields are parsed.
        for (tableClass in config.tables as Array<Class<*>>) {
            val tableFields = tableClass.declaredFields
            //first,parse the table information
            val table: TableInfo? = try {
                val dbTable = tableClass.getAnnotation(DatabaseTable::class.java)
                dbTable?.let {
                    TableInfo().apply {
                        version = it.addedVersion
                        tableName = it.tableName
                        indices = it.indices
                    }
                }
            } catch (e: Exception) {
                null
            }
            if (table != null) {
                parser.tableInfos[tableClass] = table
                tableFields.forEach {
                    val columnInfo = parseColumn(it)
                    if (columnInfo != null) {
                        // A class's column map is created on its first annotated field and keyed
                        // by field name, not column name.
                        val map = parser.columnInfos.getOrPut(tableClass) { hashMapOf() }
                        map[it.name] = columnInfo
                    }
                }
            }
        }
        val callback = SchemaCallback(config.version)
        // Since context is non-null, c is null only when applicationContext returned null.
        if (c == null) {
            throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        }
        // A null or non-String dbName fails at this cast.
        database = DatabaseManager(c, config.dbName as String, callback)

    }

    /**
     * Fields without Column, or whose reflection throws, return null and are left out of the
     * table.
     */
    private fun parseColumn(declaredField: Field): ColumnInfo? {
        try {
            declaredField.isAccessible = true
            val annotation = declaredField.getAnnotation(Column::class.java) ?: return null
            return ColumnInfo().apply {
                // An empty dbColumnName derives the name by turning each uppercase letter into an
                // underscore plus its lowercase form: createdAt gives created_at, and Url gives
                // _url.
                if (annotation.dbColumnName.isEmpty()) {
                    // camelCase 字段名转换为 snake_case 列名
                    val name = declaredField.name
                    val builder = StringBuilder()
                    for (x in name) {
                        if (Character.isUpperCase(x)) {
                            builder.append("_")
                            builder.append(Character.toLowerCase(x))
                        } else {
                            builder.append(x)
                        }
                    }
                    columnName = builder.toString()
                } else {
                    columnName = annotation.dbColumnName
                }
                version = annotation.addedVersion
                type = declaredField.type
                unique = annotation.isUnique
                defaultValue = annotation.defaultValue
            }
        } catch (e: Exception) {
            return null
        }

    }
    inner class SchemaCallback(version: Int) : SqlCallback(version) {
        val owner: DatabaseHelper
            get() = this@DatabaseHelper
    }

    val tableConfig: TableConfig
        get() = config

    /**
     * The write connection is opened before the name check; an empty name returns without
     * deleting, and no exception is caught here.
     */
    fun deleteRows(entityClass: Class<*>?, whereClause: String?) {
        val writeDb = database.helper.writeDatabase()
        val name = parser.tableName(entityClass)
        if (TextUtils.isEmpty(name)) return
        writeDb.delete(name, whereClause)
    }

    /**
     * Given to the task by runInTransaction so its work uses the transaction's connection; none of
     * its calls catch exceptions.
     */
    inner class Session(val database: SqlConnection, val parser: EntityParser) {
        fun execSql(sql: String) {
            database.execSql(sql)
        }

        fun update(values: ContentValues?, whereClause: String?, entityClass: Class<*>?) {
            val name = parser.tableName(entityClass)
            if (TextUtils.isEmpty(name)) return
            database.update(name, values, whereClause)
        }
    }

    /**
     * 在事务中执行数据库操作，主要用于批量插入数据或多个表操作。
     */
    @Suppress("unused")
    fun runInTransaction(task: DatabaseTask) {
        var database: SqlConnection? = null
        try {
            database = this.database.helper.writeDatabase()
            if (database == null) {
                return
            }
            database.beginTransaction()
            task.execute(Session(database, parser))
            database.endTransaction()
        } catch (e: Exception) {
            if (e is DatabaseException) {
                throw e
            }
        } finally {
            // The connection is closed whether the task succeeded or threw.
            if (database != null) database.close()
        }
    }

    /**
     * 查询表数据
     */
    fun <T> query(filter: QueryFilter?, tableClass: Class<T>): ArrayList<T>? {
        try {
            // No matching row gives null, as LocalAppDao's insert-or-update checks expect.
            return queryEntityList(parser, tableClass, database.helper.readDatabase(), filter)?.ifEmpty { null }
        } catch (e: Exception) {
            // Only DatabaseException propagates; any other exception reaches the null return
            // below.
            if (e is DatabaseException) {
                throw e
            }
        }
        // A swallowed failure gives null too.
        return null
    }

    /**
     * Returns the insertEntities result, or null when a non-DatabaseException failure was
     * swallowed.
     */
    fun insertAll(entityList: List<Any>): Array<Long>? {
        try {
            val writer = database.helper.writeDatabase()
            return insertEntities(parser, writer, entityList)
        } catch (e: Exception) {
            if (e is DatabaseException) {
                throw e
            }
        }
        return null
    }

    fun update(values: ContentValues?, whereClause: String?, entityClass: Class<*>?) {
        val database: SqlConnection
        val name: String
        // In this setup phase DatabaseException is rethrown; any other failure, or an empty name,
        // returns without updating.
        try {
            database = this.database.helper.writeDatabase()
            name = this.parser.tableName(entityClass)
            if (TextUtils.isEmpty(name)) return
        } catch (e: Exception) {
            if (e is DatabaseException) {
                throw e
            }
            return
        }
        // Here every exception is swallowed, DatabaseException included, so the method returns
        // normally when the update fails.
        try {
            database.update(name, values, whereClause)
        } catch (e: Exception) {
        }
    }

    @Suppress("unused")
    fun execSql(sql: String) {
        try {
            val database = this.database.helper.writeDatabase()
            database.execSql(sql)
        } catch (e: Exception) {
            if (e is DatabaseException) {
                throw e
            }
        }
    }

    companion object {
        /**
         * Created on first access; SYNCHRONIZED mode makes concurrent first accesses share one
         * executor.
         */
        val EMPTY by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newSingleThreadExecutor()
        }
      }
}
