package com.aldetro.interactive.account.repo

import account.api.AccountApi
import app.account.AccountScope
import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.bean.account.AccountResourceInfo
import com.aldetro.interactive.bean.account.PrivacyAgreementBean
import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.exception.MultiDeviceUseOneAccountException
import com.heytap.usercenter.accountsdk.model.SignInAccount
import java.util.UUID

/**
 * The app's own account on its server (AccountApi): sign-in with the device's system account,
 * token refresh, and the account's data.
 */
class AuthRepo(private val heytapRepo: HeytapAccountRepo) {

    private val api: AccountApi by lazy {
        WebContainerUtils.getHttpService().createApiService(AccountApi::class.java)
    }

    /** The id this device signs in with; made once and kept with the account data. */
    val deviceId: String
        get() = AccountScope.account.getString(KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also { AccountScope.account.putString(KEY_DEVICE_ID, it) }

    /**
     * Signs in on the server with [signInAccount], or with the device's account asked anew when
     * it is null, and returns the new account.
     */
    suspend fun authorize(signInAccount: SignInAccount?): AccountInfo {
        val account = signInAccount ?: heytapRepo.refreshAccount().getOrThrow()
        val userInfo = account.userInfo
        val body = mapOf(
            "ssoid" to userInfo?.ssoid,
            "token" to account.token,
            "userName" to userInfo?.userName,
            "avatarUrl" to userInfo?.avatarUrl,
        )
        val id = deviceId
        val result = api.simpleAuth(body, id)
        UrlJumpHandler.logMessage(TAG, "simpleAuth code:${result.code}")
        return result.successData().toAccountInfo(id)
    }

    /**
     * Renews the token of [account] with its refresh token. An answer of 40105 (the account is in
     * use on another device) fails with MultiDeviceUseOneAccountException.
     */
    suspend fun refresh(account: AccountInfo): AccountInfo {
        val refreshToken = account.refreshToken ?: throw IllegalStateException("no refresh token")
        val result = api.refreshToken(refreshToken, "${account.tokenType} ${account.token}")
        if (result.code == 40105) {
            throw MultiDeviceUseOneAccountException(result.message)
        }
        return result.successData().toAccountInfo(account.getDeviceId().ifEmpty { deviceId })
    }

    suspend fun fetchPrivacyAgreement(): PrivacyAgreementBean = api.privacyAgreement().successData()

    /** The account's resource info on the server (the role it applied, new user or not). */
    suspend fun fetchRoleInfo(): AccountResourceInfo = api.userResourceInfo().successData().toAccountResourceInfo()

    private fun <T> HttpResult<T>.successData(): T {
        if (!isSuccess()) {
            throw IllegalStateException("request failed, code:$code, msg:$message")
        }
        return data ?: throw IllegalStateException("request succeeded without data")
    }

    companion object {
        private const val TAG = "AccountRepo"
        private const val KEY_DEVICE_ID = "device_id"
    }
}
