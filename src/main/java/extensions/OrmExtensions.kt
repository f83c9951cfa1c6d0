package extensions

import parser.EntityParser
import query.QueryFilter
import sql.SqlConnection

/**
 * Rows of the table of [clazz] that [filter] selects, as entities; null for an unregistered class.
 */
@Suppress("UNCHECKED_CAST")
fun <T> queryEntityList(parser: EntityParser, clazz: Class<T>, db: SqlConnection, filter: QueryFilter?): ArrayList<T>? {
    val tableName = parser.tableName(clazz)
    if (tableName.isEmpty()) {
        return null
    }
    val list = ArrayList<T>()
    db.query(tableName, filter?.selection, filter?.orderBy, filter?.limit).use { cursor ->
        while (cursor.moveToNext()) {
            parser.fromCursor(clazz, cursor)?.let { list.add(it as T) }
        }
    }
    return list
}

/**
 * Inserts each entity into the table of its class; the row ids in list order, -1 for a row that
 * was not inserted.
 */
fun insertEntities(parser: EntityParser, db: SqlConnection, entityList: List<Any>): Array<Long>? {
    if (entityList.isEmpty()) {
        return null
    }
    return Array(entityList.size) { i ->
        val entity = entityList[i]
        val tableName = parser.tableName(entity.javaClass)
        if (tableName.isEmpty()) -1L else db.insert(tableName, parser.toContentValues(entity))
    }
}
