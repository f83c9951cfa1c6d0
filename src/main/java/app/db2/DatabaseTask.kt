package app.db2

/**
 * Work run inside one database transaction (DatabaseHelper.runInTransaction).
 */
interface DatabaseTask {
    fun execute(session: DatabaseHelper.Session)
}
