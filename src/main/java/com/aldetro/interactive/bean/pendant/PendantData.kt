/*
 * Pendant model holding an action, a priority, an optional play, a bubble list and wallpaper
 * settings.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The wallpapers and resourceType are var, so they can change after construction.
 */
@Parcelize
/**
 * 挂件数据模型
 */
data class PendantData(

    val action: String,

    val priority: Int,

    val play: Play? = null,

    val bubbles: List<Bubble>? = null,

    /**
     * 桌面壁纸信息
     */
    var deskTopWallpaper: WallpaperData? = null,

    /**
     * 锁屏壁纸信息
     */
    var lockScreenWallpaper: WallpaperData? = null,

    val priorityDisplay: PendantPriorityDisplay? = null,

    var resourceType: Int = 0,
) : Parcelable
