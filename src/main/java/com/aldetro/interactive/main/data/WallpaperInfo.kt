package com.aldetro.interactive.main.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 壁纸信息类
 * 表示一组壁纸的集合信息
 *
 * @property id 壁纸组ID
 * @property resources 壁纸资源列表，可以为null
 */
@Parcelize
class WallpaperInfo(
    val id: Int, val resources: ArrayList<WallpaperResource>?
) : Parcelable
