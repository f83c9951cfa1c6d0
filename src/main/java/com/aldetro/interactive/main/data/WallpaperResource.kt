package com.aldetro.interactive.main.data

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

/**
 * With defaults, randomState is 0 and wrapperList is null; both are parcelled.
 */
@Parcelize
data class WallpaperResource(
    val randomState: Int = 0,
    val wrapperList: java.util.ArrayList<WallpaperWrapper>? = null,
    // Not written to the parcel; always null after unparcelling.
    @IgnoredOnParcel
    val currentReq: Any? = null,
) : Parcelable
