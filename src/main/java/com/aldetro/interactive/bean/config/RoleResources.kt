/*
 * Bundles a role package's nullable media and text resources, where Gson reads the
 * "pendantAnimation" key into the video field.
 */
package com.aldetro.interactive.bean.config

import com.google.gson.annotations.SerializedName

data class RoleResources(
    // 挂件动画
    @SerializedName("pendantAnimation")
    val video: BasicResource?,
    // 桌面壁纸
    @SerializedName("desktopWallpaper")
    val desktopWallpaper: BasicResource?,
    // 锁屏壁纸
    @SerializedName("lockscreenWallpaper")
    val lockscreenWallpaper: BasicResource?,
    // 文案
    @SerializedName("textResource")
    val texts: TextResource?
)
