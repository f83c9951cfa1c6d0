/*
 * Registers a notifyMessage bridge executor for pay; it adds no members to BaseJsApiExecutor.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import tracing.TraceMethod

@TraceMethod(method = "notifyMessage", product = "pay")
@JsApiExport
class PayInfoTransferExecute : BaseJsApiExecutor()
