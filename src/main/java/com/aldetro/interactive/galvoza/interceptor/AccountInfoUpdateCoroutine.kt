/*
 * Publishes an AccountInfo to a login-status LiveData, wrapping it in an AccountResult with the
 * flag true, and logs the update.
 */
package com.aldetro.interactive.galvoza.interceptor

import androidx.lifecycle.MutableLiveData
import com.oplus.web.container.jsbridge.account.model.AccountInfo
import app.intent.UrlJumpHandler
import result.AccountResult
import account.AccountInfoProvider

// 把账号信息更新到 loginStatus
fun AccountInfoProvider.updateAccountInfo(
    loginStatus: MutableLiveData<AccountResult<AccountInfo>>,
    accountInfo: AccountInfo
) {
    UrlJumpHandler.logMessage("GalvoZaRefreshTokenInterceptor", "task wall update accountInfo")
    // Uses the LiveData value setter, which must run on the main thread; LiveData throws when it
    // is called from another thread.
    loginStatus.value = AccountResult<AccountInfo>(accountInfo, true)
}
