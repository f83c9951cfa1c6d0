/*
 * Parcelable wallpaper entry whose url, index and useDate can change after creation, with index
 * starting at 0.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WallpaperData(
    val id: Int,
    val name: String,
    var url: String,
    var index: Int = 0,
    // 用于当前使用日期
    var useDate: String? = null,
) : Parcelable
