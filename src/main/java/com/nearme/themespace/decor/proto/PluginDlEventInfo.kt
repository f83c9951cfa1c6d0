package com.nearme.themespace.decor.proto

import app.annotation.FieldAlias
import annotations.JsApiExport

/**
 * 插件下载事件信息
 */
@JsApiExport
data class PluginDlEventInfo(
  // 插件包名
  @FieldAlias("sPackage") val sPackage: String,
  // 下载方法
  @FieldAlias("sDlMethod") val sDlMethod: String,
  // 下载进度
  @FieldAlias("fPercent") val fPercent: Float = 0.0f,
  // 结果数据（JSON）
  @FieldAlias("sResultJson") val sResultJson: String = "",
  // 下载失败错误码
  @FieldAlias("failCode") val failCode: String = "",
  // 下载失败提示信息
  @FieldAlias("failMsg") val failMsg: String = ""
)
