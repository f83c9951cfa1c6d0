package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import annotations.JsApiExport
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * One key/value of the global config shared by every app (backup upload domains, ntp host...).
 */
@JsApiExport
data class GlobalConfigEntity(
    @FieldIndex(index = 1) var key: String = "",
    @FieldIndex(index = 2) var value: String = ""
)
