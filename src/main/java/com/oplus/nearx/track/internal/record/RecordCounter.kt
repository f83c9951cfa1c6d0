package com.oplus.nearx.track.internal.record

/**
 * Counts of stored events per data type and upload channel, as the upload decision reads them.
 */
interface RecordCounter {
    /** Sets the count of the data type and channel back to 0 (after an upload drained it). */
    fun resetCounter(type: Int, uploadType: Int, limit: Long)

    /** Adds [count] new events to the data type and channel; the count after adding. */
    fun allocateCount(limit: Long, type: Int, uploadType: Int, count: Int): Int
}
