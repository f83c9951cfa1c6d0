package com.oplus.web.container.jsbridge.account

import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.service.user.AccountService
import jsbridge.JsApiCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import routing.ServiceLocator

/**
 * What the account JS APIs share: the app's account service, where their answers run, and the
 * account as the page sees it.
 */
internal object AccountJsApi {
    /** Code of an answer when no account is signed in or signing in failed. */
    const val CODE_NOT_LOGIN = 3001

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun service(): AccountService = ServiceLocator.getService(AccountService::class) as AccountService

    fun tokenJson(account: AccountInfo): JSONObject = JSONObject()
        .put("token", account.token ?: "")
        .put("tokenType", account.tokenType ?: "")
        .put("openid", account.openid ?: "")

    /** Answers with the account of [result], or that no one is signed in. */
    fun answer(callback: JsApiCallback?, result: Result<AccountInfo?>) {
        val account = result.getOrNull()
        if (account != null) {
            callback?.onSuccess(tokenJson(account))
        } else {
            callback?.onFailure(CODE_NOT_LOGIN, result.exceptionOrNull()?.message ?: "not login")
        }
    }

    fun launch(block: suspend () -> Unit) {
        scope.launch { block() }
    }
}
