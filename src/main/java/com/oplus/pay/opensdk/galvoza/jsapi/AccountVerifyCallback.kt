/*
 * Wraps a JS bridge callback with its host activity. A failed account verification is logged,
 * reported as VERIFY_FAILED with an error status, and then passed on to the page.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import androidx.fragment.app.FragmentActivity
import app.jsbridge.status.AccountVerifyStatus
import jsbridge.JsApiCallback
import logging.Logger2 as Logger
import galvoza.report.GalvoZaReporter
import trace.ResultStatus

/**
 * 账号验证结果回调处理
 */
class AccountVerifyCallback(
    private val callback: JsApiCallback?,
    private val activity: FragmentActivity
) {

    /**
     * 处理验证失败
     * 
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onVerifyFailed(code: Int, msg: String) {
        Logger.error("PayAccountVerifyExecute Account verify failed: code=$code, msg=$msg, activity=${activity.javaClass.simpleName}")
        GalvoZaReporter.reportAccountVerify(
            AccountVerifyStatus.VERIFY_FAILED.code,
            ResultStatus.ERROR.value,
            msg
        )
        // The callback is nullable. When it is absent, the failure is still logged and reported,
        // but the caller gets nothing.
        callback?.onFailure(code, msg)
    }
}
