/*
 * Parcelable holder for a playback path and a loop flag that defaults to true.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayMain(
    val path: String = "",
    val loop: Boolean = true,
) : Parcelable
