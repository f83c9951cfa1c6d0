package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import annotations.JsApiExport
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * An event (eventType_eventId) on the remote black list: with no [blackKey] fields it is not
 * recorded, else those fields are removed from it; [operationBlackList] limits this to the listed
 * SIM operators ("" or "[]" for all).
 */
@JsApiExport
data class EventBlackEntity(
    @FieldIndex(index = 1) var eventType: String = "",
    @FieldIndex(index = 2) var eventId: String = "",
    @FieldIndex(index = 3) var blackKey: String = "",
    @FieldIndex(index = 4) var operationBlackList: String = ""
)
