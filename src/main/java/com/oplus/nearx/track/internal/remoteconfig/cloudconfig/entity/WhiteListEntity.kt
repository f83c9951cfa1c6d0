/*
 * Holds one whitelist record of five strings, each defaulting to empty, whose FieldIndex values 1
 * to 5 give each field's position for the cloud config library.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

import annotations.JsApiExport

@JsApiExport
data class WhiteListEntity(
    @FieldIndex(index = 1) val viewId: String = "",
    @FieldIndex(index = 2) val operationId: String = "",
    @FieldIndex(index = 3) val eventType: String = "",
    @FieldIndex(index = 4) val eventId: String = "",
    @FieldIndex(index = 5) val extend: String = ""
)
