package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import annotations.JsApiExport
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * Rule of one event (eventType_eventId) from the remote config: which head fields go with it,
 * its track type bit, upload channel (UploadType value), data type (DataType value), the networks
 * it may go out on ("WIFI" or any other for all), its sample intervals ("[a-b],[c-d]" out of
 * 0..100000) and the bit map of the dcc switches.
 */
@JsApiExport
data class EventRuleEntity(
    @FieldIndex(index = 1) var eventType: String = "",
    @FieldIndex(index = 2) var eventId: String = "",
    @FieldIndex(index = 3) var headSwitch: Long = 0L,
    @FieldIndex(index = 4) var trackType: Int = 1,
    @FieldIndex(index = 5) var uploadType: Int = 0,
    @FieldIndex(index = 6) var dataType: Int = 1,
    @FieldIndex(index = 7) var acceptNetType: String = "",
    @FieldIndex(index = 8) var samplingIntervals: String = "",
    @FieldIndex(index = 9) var bitMapConfig: Long = 0L
)
