/*
 * Reading and deleting happen in separate passes. All cached rows are first copied into a list
 * under ExceptionCacheHelper.LOCK, then each row goes to reportDispatcher. A row is deleted by its
 * module id and md5 only after it is reported. Rows that fail stay in the table.
 */
package app.crash

import exceptioncache.ExceptionCacheDb
import exceptioncache.ExceptionCacheHelper
import exceptioncache.ScreenProperties

/**
 * Sends the cached crashes on: on the reporter's executor, every row of table_exception_cache is
 * reported as a crash event of its module and removed once reported.
 */
class FlushRunnable(private val reporter: CrashReporter) : Runnable {

    private val reportDispatcher = CrashDispatcher(1)

    override fun run() {
        reporter.executor.execute {
            val rows = ArrayList<ScreenProperties>()
            // The lock is held only while the rows are copied out, so reporting runs without it.
            // It is taken again for each delete.
            synchronized(ExceptionCacheHelper.LOCK) {
                val cursor = try {
                    ExceptionCacheDb.getDatabase().query(ExceptionCacheDb.TABLE, null, null, null, null, null, null)
                } catch (e: Exception) {
                    // A failed query leaves the cursor null, so the loop below never runs and
                    // nothing is reported.
                    null
                }
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        rows.add(ScreenProperties.fromCursor(cursor))
                    }
                } catch (ignored: Exception) {
                } finally {
                    ExceptionCacheHelper.closeQuietly(cursor)
                }
            }
            for (row in rows) {
                val reported = try {
                    reportDispatcher.record(row)
                } catch (e: Exception) {
                    // A throwing report counts as not reported, so the row stays cached for a
                    // later flush.
                    false
                }
                if (reported) {
                    synchronized(ExceptionCacheHelper.LOCK) {
                        try {
                            ExceptionCacheDb.getDatabase().delete(
                                ExceptionCacheDb.TABLE, "module_id =? AND md5 =? ",
                                arrayOf(row.moduleId.toString(), row.md5 ?: "")
                            )
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
    }
}
