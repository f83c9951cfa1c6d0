package com.aldetro.interactive.bean.config

import oc.b_2

/**
 * Each resource is nullable; a package may carry any subset of them.
 */
data class RoleResources(
    // 挂件动画
    @b_2("pendantAnimation")
    val video: BasicResource?,
    // 桌面壁纸
    @b_2("desktopWallpaper")
    val desktopWallpaper: BasicResource?,
    // 锁屏壁纸
    @b_2("lockscreenWallpaper")
    val lockscreenWallpaper: BasicResource?,
    // 文案
    @b_2("textResource")
    val texts: TextResource?
)
