package com.oplus.web.container.jsbridge.account

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/** JS API "vip.showLogin": signs in anew and answers with the account. */
class ShowLoginExecutor : BaseJsApiExecutor() {
    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        AccountJsApi.launch {
            AccountJsApi.answer(callback, AccountJsApi.service().authAccount(true))
        }
    }
}
