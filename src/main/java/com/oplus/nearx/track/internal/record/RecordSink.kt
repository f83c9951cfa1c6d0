package com.oplus.nearx.track.internal.record

/**
 * Where a process without the track databases sends its record notices: an upload request for
 * one data type and upload channel, and the number of events it inserted (the answer is the
 * provider's result).
 */
interface RecordSink {
    fun requestUpload(dataType: Int, uploadType: Int, appId: Long)

    fun reportInsert(appId: Long, dataType: Int, uploadType: Int, insertSize: Int): Int
}
