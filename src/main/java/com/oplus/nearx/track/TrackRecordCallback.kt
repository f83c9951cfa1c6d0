/*
 * Handles the result of saving one tracked event. The optional TrackCallback always hears the
 * outcome first. After that, a success triggers an upload flush sized by the stored count. Save
 * errors -200 or -101 may send the bean straight to upload, and any other failure is only logged.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * TrackRecordCallback
 * 入库回调
 */
internal class TrackRecordCallback(
    private val tracker: NearXTracker,
    private val eventGroup: String? = null,
    private val eventId: String? = null
) :
    (TrackBean, Int, Boolean, Boolean, Int) -> Unit {
    // 事件回调结果
    var callBack: NearXTracker.TrackCallback? = null

    override fun invoke(
        bean: TrackBean,
        count: Int,
        isSuccess: Boolean,
        isRealTime: Boolean,
        errorCode: Int
    ) {
        // callBack is read when the result arrives, so assigning it after construction but before
        // the save finishes is enough for it to be notified.
        callBack?.onResult(isSuccess, errorCode)
        if (isSuccess) {
            TrackUtils.logger.info(
                "TrackRecord",
                "appId=[${tracker.appId}], " +
                    "result=[success:true, msg:\"record ok\"], " +
                    "data=[$bean]"
            )
            // count, bean.upload_type and bean.data_type are handed to flush unchanged.
            tracker.trackUpload
                .flush(count, bean.upload_type, bean.data_type)
        } else if (errorCode == -200 ||
            errorCode == -101
        ) {
            // 存库失败（错误码 -200 或 -101）时，若开启了 CTA 且网络已连接，直接上报该条数据
            if (ContentConfig.isCtaOpen
                && NetworkUtil.isNetworkConnected(ContentConfig.context)
            ) {
                TrackUtils.logger.info(
                    "TrackRecord",
                    "appId=[${tracker.appId}], send flushWithTrackBean message when event save database failed, data=[$bean]"
                )
                tracker.trackUpload.flushWithTrackBean(bean)
            } else {
                // CTA 未开启或网络未连接时，只记录失败日志
                TrackUtils.logger.debug(
                    "TrackRecord",
                    "appId=[${tracker.appId}], " +
                        "isCtaOpen=${ContentConfig.isCtaOpen}, " +
                        "isNetworkConnected=${NetworkUtil.isNetworkConnected(ContentConfig.context)}, " +
                        "result=[success:false, errorCode:$errorCode], " +
                        "data=[$bean]"
                )
            }
        } else {
            // Errors other than -200 and -101 take no upload action, but the log still records the
            // CTA and network state.
            TrackUtils.logger.debug(
                "TrackRecord",
                "appId=[${tracker.appId}], " +
                    "isCtaOpen=${ContentConfig.isCtaOpen}, " +
                    "isNetworkConnected=${NetworkUtil.isNetworkConnected(ContentConfig.context)}, " +
                    "result=[success:false, errorCode:$errorCode], " +
                    "data=[$bean]"
            )
        }
    }
}
