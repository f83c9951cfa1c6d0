/*
 * Parcelable entry with an action, a priority, and optional desktop and lock-screen wallpaper
 * data.
 */
package com.aldetro.interactive.main.data

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class WallpaperWrapper(
    val action: String,
    val priority: Int,
    val deskTopWallpaper: WallpaperData?,
    val lockScreenWallpaper: WallpaperData?,
) : Parcelable
