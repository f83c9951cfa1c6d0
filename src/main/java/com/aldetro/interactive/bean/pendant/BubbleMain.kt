/*
 * Parcelable text and duration pair with the same fields and defaults as Bubble, kept as a
 * separate type.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BubbleMain(

    val text: String = "",

    val duration: Int = 0,
) : Parcelable
