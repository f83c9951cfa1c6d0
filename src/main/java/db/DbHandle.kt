package db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import sql.SqlConnection

/**
 * The ORM's connection over one open SQLiteDatabase.
 */
class DbHandle(val database: SQLiteDatabase) : SqlConnection {
    override fun execSql(sql: String) = database.execSQL(sql)

    override fun insert(table: String, values: ContentValues): Long = database.insert(table, null, values)

    override fun update(table: String, values: ContentValues?, whereClause: String?): Int =
        database.update(table, values, whereClause, null)

    override fun delete(table: String, whereClause: String?): Int = database.delete(table, whereClause, null)

    override fun query(table: String, selection: String?, orderBy: String?, limit: String?): Cursor =
        database.query(table, null, selection, null, null, null, orderBy, limit)

    override fun rawQuery(sql: String, args: Array<String>?): Cursor = database.rawQuery(sql, args)

    override fun beginTransaction() = database.beginTransaction()

    override fun endTransaction() {
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    override fun close() {
        if (database.inTransaction()) {
            database.endTransaction()
        }
    }
}
