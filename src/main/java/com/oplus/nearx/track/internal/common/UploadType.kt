package com.oplus.nearx.track.internal.common

/**
 * How an event is uploaded: batched on a timer, right away, or spread by a per-device hash delay.
 * The value is what the event tables and the provider extras store.
 */
enum class UploadType(val value: Int) {
    TIMING(0),
    REALTIME(1),
    HASH(2);

    fun value(): Int = value

    fun code(): Int = value
}
