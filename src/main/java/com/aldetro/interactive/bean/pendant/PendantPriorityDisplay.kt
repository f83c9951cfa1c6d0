/*
 * Parcelable settings for a priority display window: an enabled flag plus start and end times in
 * milliseconds.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PendantPriorityDisplay(
    val enabled: Boolean,//是否开启优先显示设置
    val startTime: Long,//优先显示开始时间，毫秒
    val endTime: Long,//优先显示结束时间，毫秒
) : Parcelable
