/*
 * Handles the accountVerify bridge call from a web page. It reports the call, requires a non-empty
 * token argument and a host activity, and reports the start. It then hands both to
 * AccountVerifyHelper along with an AccountVerifyCallback that wraps the page's callback. Each
 * early exit answers the page with code -1 and a message. Any Throwable thrown along the way is
 * caught and answered the same way.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import androidx.fragment.app.FragmentActivity
import app.annotation2.AccountLoginType
import app.annotation2.LevelAnnotation
import app.jsbridge.status.AccountVerifyStatus
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import com.oplus.pay.opensdk.galvoza.util.AccountVerifyHelper
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import logging.Logger2 as Logger
import galvoza.report.GalvoZaReporter
import trace.ResultStatus
import tracing.TraceMethod

@TraceMethod(method = "accountVerify", product = "pay")
@LevelAnnotation(level = AccountLoginType.HIGH)
@JsApiExport
class PayAccountVerifyExecute : BaseJsApiExecutor() {

    /**
     * H5 调用原生方法，完成账号验密流程
     */
    override fun handleJsApi(
        target: JsApiFragment?,
        arguments: JsApiArguments?,
        callback: JsApiCallback?
    ) {
        try {
            Logger.info("PayAccountVerifyExecute handleJsApi called")
            GalvoZaReporter.reportAccountVerify(
                AccountVerifyStatus.CALL_ACCOUNT_VERIFY.code,
                ResultStatus.SUCCESS.value,
                AccountVerifyStatus.CALL_ACCOUNT_VERIFY.desc
            )
            
            // 1. 从 JSBridge 参数中获取 token（如果 H5 有传递）
            val token = arguments?.params?.optString("token")
            // A null arguments or params object gives a null token, and an empty string is
            // rejected as well. After this check the token is smart-cast to a non-null String.
            if (token.isNullOrEmpty()) {
                Logger.error("PayAccountVerifyExecute token is null")
                GalvoZaReporter.reportAccountVerify(
                    AccountVerifyStatus.PARAM_VALIDATE.code,
                    ResultStatus.ERROR.value,
                    "token is null"
                )
                callback?.onFailure(-1, "token is null")
                return
            }
            
            // 2. 获取 FragmentActivity
            val activity: FragmentActivity? = target?.activity
            // A detached or absent fragment yields no activity, so the page gets -1. Unlike the
            // token check, this path sends no report.
            if (activity == null) {
                Logger.error("PayAccountVerifyExecute activity is null, fragment=${target?.javaClass?.simpleName}")
                callback?.onFailure(-1, "activity is null")
                return
            }
            
            // 3. 调用 SDK 核心方法
            Logger.info("PayAccountVerifyExecute Starting account verify, activity=${activity.javaClass.simpleName}, packageName=${activity.packageName}")
            GalvoZaReporter.reportAccountVerify(
                AccountVerifyStatus.START_VERIFY.code,
                ResultStatus.SUCCESS.value,
                AccountVerifyStatus.START_VERIFY.desc
            )
            // Nothing after this call answers the page, so any further result has to come through
            // the wrapped AccountVerifyCallback.
            AccountVerifyHelper.verifyAccount(
                activity = activity,
                userToken = token,
                callback = AccountVerifyCallback(callback, activity)
            )
        } catch (e: Throwable) {
            Logger.error("PayAccountVerifyExecute handleJsApi error: ${e.message}, fragment=${target?.javaClass?.simpleName}")
            // A Throwable with no message is passed to the page as Unknown error.
            callback?.onFailure(-1, e.message ?: "Unknown error")
        }
    }
}
