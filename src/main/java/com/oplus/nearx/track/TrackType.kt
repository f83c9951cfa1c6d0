package com.oplus.nearx.track

/**
 * One kind of tracking the user or the system can switch off: [trackType] is its bit in the
 * track-type mask, [systemProperty] the secure setting that switches it system-wide ("" when
 * there is no system switch).
 */
data class TrackType(val trackType: Int, val systemProperty: String = "") {
    /** The bit of this type, as the filter code reads it. */
    val value: Int
        get() = trackType
}
