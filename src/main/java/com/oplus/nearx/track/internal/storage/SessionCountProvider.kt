/*
 * Keeps one started-activity count in this provider's memory and serves it to other processes.
 * Query returns a cursor with one row in a column named activity_started_count, and update
 * overwrites the count from the value column; insert, delete and getType do nothing.
 */
package com.oplus.nearx.track.internal.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the app's started-activity count for every process (authority
 * "<package>.Track.SessionProvider", path "activity_started_count"): query gives one row with the
 * count, update sets it from the "value" column.
 */
class SessionCountProvider : BaseStorageProvider() {

    /**
     * Atomic because provider calls can arrive on several binder threads; it starts at 0 and lives
     * only in memory.
     */
    private val startedCount = AtomicInteger(0)

    /**
     * Compares the whole path, so "/activity_started_count/1" does not match.
     */
    private fun isCountUri(uri: Uri): Boolean = uri.path == "/$PATH_COUNT"

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        if (!isCountUri(uri)) return null
        return MatrixCursor(arrayOf(PATH_COUNT)).apply { addRow(arrayOf<Any>(startedCount.get())) }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        if (!isCountUri(uri)) return 0
        // A missing or non-integer value, such as "abc", leaves the count unchanged and reports 0
        // rows.
        val value = values?.getAsString("value")?.toIntOrNull() ?: return 0
        startedCount.set(value)
        return 1
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        const val PATH_COUNT = "activity_started_count"
    }
}
