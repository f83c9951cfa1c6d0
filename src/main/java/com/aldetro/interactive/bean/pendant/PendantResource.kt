/*
 * Parcelable holder for an optional list of pendant data and a mode flag for choosing within a
 * group, plus two mutable nullable counters for request count and group number.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import annotations.JsApiExport
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@JsApiExport
@Parcelize
data class PendantResource(
    val randomState: Int,//0随机在定义组中选择、1按顺序在定义组中选择
    val pendantDataList: List<PendantData>? = null,
    //用作请求次数用数字，需要每次+1
    @IgnoredOnParcel
    var currentReq: Int? = null,
    //计算组号用的
    var groupPriority: Int? = null,
) : Parcelable {
}
