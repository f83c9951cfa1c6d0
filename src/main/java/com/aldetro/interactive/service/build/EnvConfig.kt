/*
 * Holds one environment setting: its name, code, base URLs and a default flag. Gson maps
 * galvoZaBaseUrl to the JSON key taskWallBaseUrl.
 */
package com.aldetro.interactive.service.build

import annotations.JsApiExport

@JsApiExport
data class EnvConfig(
    val name: String,
    val code: String,
    val baseUrl: String,
    val isDefault: Boolean,
    @com.google.gson.annotations.SerializedName("taskWallBaseUrl")
    val galvoZaBaseUrl: String,
) {
    companion object {
        const val CODE_DEV = "DEV"
        const val CODE_TEST = "TEST"

        const val CODE_PRE = "PRE"
        const val CODE_RLS = "RELEASE"


    }
}
