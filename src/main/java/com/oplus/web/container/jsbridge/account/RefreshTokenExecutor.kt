package com.oplus.web.container.jsbridge.account

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment

/** JS API "account.refreshToken": renews the token and answers with the new one. */
class RefreshTokenExecutor : BaseJsApiExecutor() {
    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        AccountJsApi.launch {
            AccountJsApi.answer(callback, AccountJsApi.service().refreshAccountToken())
        }
    }
}
