package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 悬停
 */
@Parcelize
data class PendantDataMain(
    val action: String,//动作
    val play: PlayMain? = null,//播放内容
    val bubbles: ArrayList<BubbleMain>? = null,//播放气泡文案
    var deskTopWallpaper: WallpaperDataMain? = null,//桌面待机壁纸
    var lockScreenWallpaper: WallpaperDataMain? = null,//锁屏待机壁纸
) : Parcelable
