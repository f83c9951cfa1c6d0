/*
 * Immutable Parcelable wallpaper record holding only id, name and url.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WallpaperDataMain(
    val id: Int,
    val name: String,
    val url: String
) : Parcelable
