package sql

import android.content.ContentValues
import android.database.Cursor
import java.io.Closeable

/**
 * An open SQLite connection as the ORM uses it.
 */
interface SqlConnection : Closeable {
    fun execSql(sql: String)

    fun insert(table: String, values: ContentValues): Long

    fun update(table: String, values: ContentValues?, whereClause: String?): Int

    fun delete(table: String, whereClause: String?): Int

    fun query(table: String, selection: String?, orderBy: String?, limit: String?): Cursor

    fun rawQuery(sql: String, args: Array<String>?): Cursor

    fun beginTransaction()

    /** Commits what ran since [beginTransaction]. */
    fun endTransaction()
}
