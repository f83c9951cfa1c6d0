/*
 * Maps each JS API executor class in a fixed list to a name that pages call it by, and hands the
 * pairs to JsApiRegister in list order. The name is read by reflection from the class's
 * TraceMethod annotation. For example, PayAddToDeskExecute, annotated with product "pay" and
 * method "addToDesk", is registered as "pay.addToDesk". init must run before a page can call any
 * of these APIs.
 */
package com.oplus.opensdk.web.container.comunication.jsbridge.paysdk_galvoza

import com.oplus.pay.opensdk.galvoza.jsapi.PayAccountVerifyExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayAddToDeskExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayInfoTransferExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayOpenAppCountTimeExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayOpenDeepLinkExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayOpenInstantGameExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayOpenZoomWindowExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayQueryBatchDownloadStatusExecute
import com.oplus.pay.opensdk.galvoza.jsapi.PayReportEventExecute
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import com.oplus.web.container.comunication.jsapi.JsApiRegister
import tracing.TraceMethod

/**
 * Registers the task wall's JS API executors, each under "product.method" of its TraceMethod
 * annotation.
 */
object GeneratedWebContainerJsbRegister {
    private val EXECUTORS: List<Class<out BaseJsApiExecutor>> = listOf(
        PayAccountVerifyExecute::class.java,
        PayAddToDeskExecute::class.java,
        PayInfoTransferExecute::class.java,
        PayOpenAppCountTimeExecute::class.java,
        PayOpenDeepLinkExecute::class.java,
        PayOpenInstantGameExecute::class.java,
        PayOpenZoomWindowExecute::class.java,
        PayQueryBatchDownloadStatusExecute::class.java,
        PayReportEventExecute::class.java,
    )

    @JvmStatic
    fun init() {
        for (executor in EXECUTORS) {
            // A class with no runtime-visible TraceMethod is skipped silently and cannot be
            // called.
            val trace = executor.getAnnotation(TraceMethod::class.java) ?: continue
            JsApiRegister.getInstance().registerJsApiExecutor("${trace.product}.${trace.method}", executor)
        }
    }
}
