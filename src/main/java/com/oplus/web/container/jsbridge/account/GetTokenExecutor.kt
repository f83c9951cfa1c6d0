package com.oplus.web.container.jsbridge.account

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/** JS API "vip.getToken": the signed-in account's token, signing in first when there is none. */
class GetTokenExecutor : BaseJsApiExecutor() {
    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        AccountJsApi.launch {
            AccountJsApi.answer(callback, AccountJsApi.service().authAccount(false))
        }
    }
}
