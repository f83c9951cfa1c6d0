/*
 * Mutable list of file paths queued for clearing, exported to the JS API.
 */
package com.aldetro.interactive.resource.util

import annotations.JsApiExport

@JsApiExport
data class BlockList(val files: MutableList<String>)
