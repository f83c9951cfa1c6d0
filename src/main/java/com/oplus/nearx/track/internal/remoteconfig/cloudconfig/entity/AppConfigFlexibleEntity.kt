package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import annotations.JsApiExport
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * @param enableUploadTrack whether track upload is enabled
 */
@JsApiExport
data class AppConfigFlexibleEntity (

        @FieldIndex(index = 1)
        var enableUploadTrack: Boolean = true

)
