package com.aldetro.interactive.galvoza.data

import annotations.JsApiExport

// 任务墙信息
@JsApiExport
data class GalvoZaInfo(
    val action: String,
    val param: String
)
