/*
 * Describes one plugin to download. It can check that its required fields are filled in, and its
 * identity comes only from the download URL.
 */
package com.nearme.themespace.decor.proto

import app.annotation.FieldAlias
import annotations.JsApiExport

/**
 * 下载插件信息
 */
@JsApiExport
data class PluginDownloadInfo(
  // 插件包名
  @FieldAlias("sPackage") val sPackage: String,
  // 插件下载url
  @FieldAlias("downloadUrl") val downloadUrl: String,
  @FieldAlias("size") val size: Long,
  @FieldAlias("md5") val md5: String
) {
  // 插件信息是否有效，有无包名、下载url、md5
  fun isValid(): Boolean {
    // The size is not checked, so a size of 0 still counts as valid.
    return sPackage.isNotEmpty() && downloadUrl.isNotEmpty() && md5.isNotEmpty()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    other as PluginDownloadInfo
    // Package name, size and md5 are ignored here, so two entries with the same URL are equal and
    // a hash set keeps only one.
    return downloadUrl == other.downloadUrl
  }

  override fun hashCode(): Int {
    return downloadUrl.hashCode()
  }
}
