package com.oplus.nearx.track.internal.common

/**
 * Kind of data an event carries: business events or technical events. Each kind has its own
 * upload host.
 */
enum class DataType(val value: Int) {
    BIZ(1),
    TECH(2);

    @Suppress("PropertyName")
    val DATA_TYPE: Int
        get() = value

    val code: Int
        get() = value

    fun value(): Int = value
}
