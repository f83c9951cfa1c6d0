/*
 * Parcelable value holding bubble text and an Int duration, defaulting to empty and zero.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Bubble(
    val text: String = "",

    val duration: Int = 0,
) : Parcelable
