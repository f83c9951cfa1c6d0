/*
 * Carries the state of one download task as mutable fields: package, status, progress, size,
 * speed, error code and trace id.
 */
package com.nearme.themespace.decor.proto

import app.annotation.FieldAlias
import annotations.JsApiExport

/**
 * Every field has a default, so an instance can be built with no arguments. Any field may later be
 * set to null.
 */
@JsApiExport
data class TaskDownloadInfo(
    // 包名
    @FieldAlias("pkgName") var pkgName: String? = "",
    // 状态码
    @FieldAlias("status") var status: Int? = 0,
    // 下载进度
    @FieldAlias("percent") var percent: Float? = 0f,
    // 文件大小
    @FieldAlias("totalLength") var totalLength: Long? = 0,
    // 下载速度
    @FieldAlias("speed") var speed: Long? = 0,
    // 当前任务的errorCode
    @FieldAlias("errorCode") var errorCode: Int? = 0,
    // 事件追踪Id
    @FieldAlias("clientTraceId") var clientTraceId: String? = ""
)
