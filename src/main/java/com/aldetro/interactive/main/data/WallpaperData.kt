package com.aldetro.interactive.main.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 壁纸数据类
 * 用于表示单个壁纸资源的基本信息
 *
 * @property id 壁纸ID
 * @property name 壁纸名称
 * @property url 壁纸URL地址
 */
@Parcelize
data class WallpaperData(val id: Int, val name: String, val url: String) : Parcelable
