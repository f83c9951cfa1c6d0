/*
 * Registers the openInstantGame JS API for the pay product at a high account-login level; since
 * the class declares no members of its own, its handling is whatever BaseJsApiExecutor provides.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import app.annotation2.AccountLoginType
import app.annotation2.LevelAnnotation
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import annotations.JsApiExport
import tracing.TraceMethod

@TraceMethod(method = "openInstantGame", product = "pay")
@LevelAnnotation(level = AccountLoginType.HIGH)
@JsApiExport
class PayOpenInstantGameExecute : BaseJsApiExecutor() {
}
