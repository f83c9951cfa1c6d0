package com.oplus.web.container.jsbridge.account

import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import org.json.JSONObject

/** JS API "vip.isLogin": whether an account is signed in in the app. */
class IsLoginExecutor : BaseJsApiExecutor() {
    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        val isLogin = AccountJsApi.service().getCurrentAccount() != null
        callback?.onSuccess(JSONObject().put("isLogin", isLogin))
    }
}
