package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackRecordCallback

internal class FilterResultCallback(callBack: TrackRecordCallback,
                           private val filterResult: TrackBean) : Function4<Int?, Boolean?, Boolean?, Int?, Unit> {
  private val callBack: Function5<TrackBean, Int, Boolean, Boolean, Int, Unit> = callBack

  override operator fun invoke(count: Int?, isRealTime: Boolean?, isInsertDbSuccess: Boolean?, errorCode: Int?) {
    // Both count and errorCode must be non-null or this throws; filterResult is
    // passed ahead of the other arguments.
    callBack(filterResult, count!!, isInsertDbSuccess!!, isRealTime!!, errorCode!!)
  }
}
