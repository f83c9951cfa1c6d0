package com.aldetro.interactive.service.user

import base.BaseService
import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.bean.account.AccountResourceInfo
import com.aldetro.interactive.bean.account.PrivacyAgreementBean
import kotlinx.coroutines.flow.Flow
import login.LoginStateData

/**
 * The signed-in account: sign-in, token refresh, the login state and the account's data on the
 * server.
 */
interface AccountService : BaseService {
    /**
     * Login state changes, starting with the current state.
     */
    val loginState: Flow<LoginStateData>

    fun getCurrentAccount(): AccountInfo?

    /**
     * The account server environment: ENV_DEV, ENV_TEST_1, ENV_TEST_3 or ENV_RELEASE.
     */
    val env: String

    /**
     * The token of the cached account, null when none is signed in.
     */
    fun getCacheToken(): String?

    /**
     * Starts a sign-in in the background; [callback], when given, gets the new token or null.
     */
    fun getSignInAccountToken(callback: ((String?) -> Unit)?)

    /**
     * Signs in; [force] signs in again even when an account is cached.
     */
    suspend fun authAccount(force: Boolean): Result<AccountInfo?>

    suspend fun refreshAccountToken(): Result<AccountInfo?>

    suspend fun getPrivacyAgreement(): Result<PrivacyAgreementBean>

    suspend fun syncAccountResourceInfo(): Result<AccountResourceInfo>
}
