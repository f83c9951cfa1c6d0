/*
 * Immutable pair of integer x and y values, marked for JS API export.
 */
package com.aldetro.interactive.pendant.data

import annotations.JsApiExport

@JsApiExport
data class PendantViewData(
    val x: Int,
    val y: Int
)
