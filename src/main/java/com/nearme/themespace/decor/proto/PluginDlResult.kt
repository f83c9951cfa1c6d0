package com.nearme.themespace.decor.proto

import app.annotation.FieldAlias
import annotations.JsApiExport

/**
 * 插件下载返回结果
 */
@JsApiExport
data class PluginDlResult(
  // 是否跳转插件H5
  @FieldAlias("can_jump") val canJump: Int = 0,
  // 跳转H5URL
  @FieldAlias("jump_uri") val jumpUri: String = ""
)
