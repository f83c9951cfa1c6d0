package sql

import db2.DatabaseTable
import dbconfig.TableConfig

object SqlUtils {
    /**
     * Number of rows of the table of [clazz] matching [selection] (all rows for a null one). The
     * class must be one of the config's tables.
     */
    @JvmStatic
    fun countRows(config: TableConfig, clazz: Class<*>, selection: String?, db: SqlConnection): Int {
        @Suppress("UNCHECKED_CAST")
        val tables = config.tables as Array<Class<*>>
        if (!tables.contains(clazz)) {
            return 0
        }
        val tableName = clazz.getAnnotation(DatabaseTable::class.java)?.tableName
        if (tableName.isNullOrEmpty()) {
            return 0
        }
        val where = if (selection.isNullOrEmpty()) "" else " WHERE $selection"
        db.rawQuery("SELECT COUNT(*) FROM $tableName$where", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }
}
