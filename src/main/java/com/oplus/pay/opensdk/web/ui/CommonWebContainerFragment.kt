/*
 * Open base fragment for web pages. It sets a user agent built by WebContainerRouter and uses
 * WebLoadState for load states. On creation it either closes its host activity or creates a trace
 * id and reports SDK init.
 */
package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import com.oplus.web.container.webview.core.StateViewAdapter
import com.oplus.web.container.webview.core.WebContainerFragment
import loadstate.WebLoadState
import logging.Logger2
import platform.PlatformApiProvider2
import trace.CallRoute
import trace.ResultStatus
import trace.TraceCode
import trace.TraceIdCache
import app.webcontainer.WebContainerRouter
import webview.WebContainerView

open class CommonWebContainerFragment : WebContainerFragment() {

    override fun onConfigWebView(webContainerView: WebContainerView?) {
        super.onConfigWebView(webContainerView)
        // The user agent is set only when the view and its controller exist; otherwise the default
        // stays.
        webContainerView?.webViewController?.let {
            it.setUserAgent(
                WebContainerRouter.buildUserAgent(
                    context,
                    webContainerView
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When checkInnerJsapiExist returns true for "vip.launchActivity", the host finishes with
        // no transition animation and the rest of onCreate is skipped; if there is no host
        // activity, setup carries on.
        if (checkInnerJsapiExist("vip.launchActivity")) {
            Logger2.w("JsApi is empty")
            val hostActivity = activity
            if (hostActivity != null) {
                hostActivity.finish()
                hostActivity.overridePendingTransition(0, 0)
                return
            }
        }
        // createTraceId gets 4 with the code when the arguments carry one, otherwise 6 with null.
        val traceCode = arguments?.getString("\$web_container_trace_id_code")
        val safeTraceID = if (traceCode != null) {
            TraceIdCache.createTraceId(context?.applicationContext, 4, traceCode)
        } else {
            TraceIdCache.createTraceId(context?.applicationContext, 6, null)
        }
        // Init is reported as a success under trace code CODE_00_001_0003 whenever this point is
        // reached.
        PlatformApiProvider2.traceSdkInit(
            TraceCode.CODE_00_001_0003.code,
            CallRoute.BIZ_CALL_GALVOZA_SDK.value,
            ResultStatus.SUCCESS.value,
            TraceCode.CODE_00_001_0003.desc
        )
        Logger2.d("safeTraceID:$safeTraceID")
        setWebViewSaveInstanceState(false)
    }

    override fun onCreateStateViewAdapter(): StateViewAdapter {
        return WebLoadState(this)
    }
}
