package com.aldetro.interactive.main.api

import annotations.JsApiExport

/**
 * 反馈提交请求参数
 *
 * @property content 反馈内容（必填）
 * @property images 图片（可选）
 * @property androidLog Android客户端日志（可选）
 */
@JsApiExport
data class FeedbackReq(
    val content: String,
    val images: String = "",
    val androidLog: String? = null
)
