/*
 * Installs itself as the process-wide uncaught exception handler and, on a crash, turns each
 * registered ExceptionEntity into a ScreenProperties row written to the exception cache table
 * before passing the crash on. The init block saves the previous default handler and schedules a
 * FlushRunnable on the main looper. uncaughtException snapshots entities, runs the conversion and
 * database write on a single-thread executor, blocks until that work ends, then calls the saved
 * handler if there is one. Every fifth handled crash posts another FlushRunnable.
 */
package app.crash

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import exceptioncache.ExceptionCacheDb
import exceptioncache.ExceptionCacheHelper
import exceptioncache.ScreenProperties
import filter.CrashFilter
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class CrashReporter : Thread.UncaughtExceptionHandler {

    companion object {
        @Volatile
        var instance: CrashReporter? = null

        /** The track module's version code, as its events send it in \$sdk_version (3.4.27.1). */
        const val SDK_VERSION_CODE = 3042701
    }

    val dispatcher = CrashDispatcher(0)

    /**
     * Captured before this instance replaces it, so crashes still reach the handler installed
     * earlier; null when none was set.
     */
    val defaultHandler: Thread.UncaughtExceptionHandler?

    val entities: MutableSet<ExceptionEntity> = HashSet()

    /**
     * One worker thread, so crash writes run one at a time in the order they were submitted.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts handled crashes; it drops back to zero after every fifth one.
     */
    var flushCounter = 0

    init {
        // Reading the old handler must come before installing this one, or defaultHandler would
        // point back at this object and the chained call would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        // The first flush runs 5000 ms after construction, on the main thread.
        mainHandler.postDelayed(FlushRunnable(this), 5000L)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val defHandler = defaultHandler
        // Copied up front so later changes to entities don't affect the processing of this crash.
        val loggers = HashSet(entities)
        // The work runs on the executor while the crashing thread waits in get(); any exception
        // thrown inside, such as a failed CrashFilter cast, reaches get() wrapped in an
        // ExecutionException.
        val runnable = FutureTask(Callable<Boolean> {
            val cache = ArrayList<ExceptionEntity>()
            loggers.forEach {
                cache.add(it)
            }
            val logEntity = HashMap<Long, ScreenProperties>()
            for (en in cache) {
                en.stackTrace = Log.getStackTraceString(e)
                val holder = en.owner as CrashFilter
                val flag =
                    if (holder.kind == 8) true else {
                        Log.getStackTraceString(e).contains("com.oplus.nearx.track")
                    }
                if (flag) {
                    val p = ScreenProperties()
                    p.moduleId = en.moduleId

                    try {
                        // A failure to build or stringify the properties is ignored and leaves
                        // kvProperties unset.
                        p.kvProperties = ExceptionEntity.buildKvProperties(null).toString()
                    } catch (ignored: Exception) {

                    }

                    // Kind 8 stores the digits of SDK_VERSION_CODE as text; other kinds store the
                    // dotted string literal.
                    p.moduleVersion = if (holder.kind == 8) SDK_VERSION_CODE.toString() else "3.4.27.1"
                    p.exception = en.stackTrace
                    // MD5 of the stack trace as lowercase hex
                    p.md5 = if (TextUtils.isEmpty(p.exception)) "" else {
                        // The digest object is shared, and digest() resets it, so each update
                        // starts from an empty state.
                        val digest = Md5Helper.DIGEST
                        digest.update(p.exception!!.toByteArray())
                        val bytes = digest.digest()
                        val buffer = StringBuffer(bytes.size * 2)
                        for (b in bytes) {
                            val hex = Md5Helper.HEX_DIGITS
                            // Each byte gives two characters, high nibble first: byte -1 masks to
                            // 0xff, giving index 15 twice. A 16-byte MD5 therefore yields 32
                            // characters, which matches the buffer's capacity of bytes.size * 2.
                            buffer.append(hex[(b.toInt() and 0xf0) shr 4])
                            buffer.append(hex[b.toInt() and 0xf])
                        }
                        buffer.toString()
                    }
                    p.eventTime = System.currentTimeMillis()

                    // Only the first qualifying entity for each module id is kept; later ones for
                    // the same module in this crash are dropped.
                    if (!logEntity.containsKey(p.moduleId)) {
                        logEntity[p.moduleId] = p
                    }
                }
            }
            val res = ArrayList(logEntity.values)
            if (res.isNotEmpty()) {
                // The lock is held for the whole transaction, so this write is serialized with any
                // other code that locks the same object.
                synchronized(ExceptionCacheHelper.LOCK) {
                    var cursor: Cursor? = null
                    val contentValues = ContentValues()
                    var db: SQLiteDatabase? = null
                    try {
                        db = ExceptionCacheDb.getDatabase()
                        db.beginTransaction()
                        for (model in res) {
                            val selectionArgs = arrayOf(model.moduleId.toString(), model.md5)
                            // A row matches on both module id and stack-trace MD5, so the same
                            // crash repeated in a module updates one row instead of adding
                            // another.
                            cursor = db.query(
                                "table_exception_cache",
                                null,
                                "module_id =? AND md5 =? ",
                                selectionArgs,
                                null,
                                null,
                                null
                            )
                            if (cursor != null && cursor.moveToFirst()) {
                                val modelLocal = ScreenProperties.fromCursor(cursor)
                                // fillValues receives the stored row as well as the new model; the
                                // insert branch passes null in its place.
                                ExceptionCacheHelper.fillValues(
                                    contentValues, model,
                                    modelLocal
                                )
                                db.update(
                                    "table_exception_cache",
                                    contentValues, "module_id =? AND md5 =? ", selectionArgs
                                )
                            } else {
                                ExceptionCacheHelper.fillValues(contentValues, model, null)
                                db.insert("table_exception_cache", null, contentValues)
                            }
                            // The cursor is closed on each pass because the next query replaces
                            // the reference; the finally block closes whatever is left after an
                            // exception.
                            ExceptionCacheHelper.closeQuietly(cursor)
                        }
                        // This is reached only if every query and write succeeded. Any exception
                        // skips it and is swallowed, so the crash still goes on to the saved
                        // handler.
                        db.setTransactionSuccessful()
                    } catch (ignored: Exception) {
                    } finally {
                        ExceptionCacheHelper.closeQuietly(cursor)
                        ExceptionCacheHelper.endTransaction(db)
                    }
                }
            }
            // Example: the fifth call raises the counter to 5, resets it to 0 and posts a
            // FlushRunnable with no delay.
            flushCounter++
            if (flushCounter >= 5) {
                flushCounter = 0
                mainHandler.postDelayed(FlushRunnable(this@CrashReporter), 0L)
            }
            true
        })
        executor.execute(runnable)
        try {
            // The crashing thread is blocked until the database work ends, so that work finishes
            // before the saved handler runs.
            runnable.get()
        } catch (ex: Exception) {
            // Any Exception, including the ExecutionException from a failed task, still reaches
            // the saved handler; the method then returns normally.
            defHandler?.uncaughtException(t, e)
            return
        } catch (ex: Throwable) {
            defHandler?.uncaughtException(t, e)
            // Other Throwables reach the saved handler and are then rethrown.
            throw ex
        }
        defHandler?.uncaughtException(t, e)
    }

}
