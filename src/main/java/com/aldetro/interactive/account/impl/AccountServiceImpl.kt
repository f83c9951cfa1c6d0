/*
 * init registers a login broadcast receiver and publishes the login state of the stored account,
 * and it must run before the lazy repositories are built, because they reach context through the
 * companion. authAccount returns the stored account, or else starts signIn in scope and shares one
 * Deferred among concurrent callers. signIn drives loginStateFlow through Loading to LoggedIn or
 * Failed. The three lazy properties come from AccountSupplier, and the companion factories reach
 * this object through service().
 */
package com.aldetro.interactive.account.impl

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import app.account.AccountScope
import app.intent.UrlJumpHandler
import callback.ErrorListener
import com.aldetro.interactive.account.repo.AuthRepo
import com.aldetro.interactive.account.repo.HeytapAccountRepo
import com.aldetro.interactive.account.repo.LoginReceiver
import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.bean.account.AccountResourceInfo
import com.aldetro.interactive.bean.account.PrivacyAgreementBean
import com.aldetro.interactive.service.user.AccountService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import login.LoginStateData
import logging.LogUtils
import routing.ServiceLocator

/**
 * The account service: signs in on the app's server with the device's system account, keeps the
 * account (token) and refreshes it, and follows the system account's login broadcasts.
 */
class AccountServiceImpl : AccountService {

    /** Gives the receiver the service anew on each broadcast. */
    fun interface LoginCallback {
        fun getService(): AccountServiceImpl
    }

    /**
     * This is set in init. Reading it earlier, as lazyHeytapRepo does through service(), throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Built on first use, and the cast throws ClassCastException if the supplier gives another
     * type. The same holds for authRepo and scope.
     */
    val heytapRepo: HeytapAccountRepo by lazy { AccountSupplier(0).invoke() as HeytapAccountRepo }

    val authRepo: AuthRepo by lazy { AccountSupplier(1).invoke() as AuthRepo }

    val scope: CoroutineScope by lazy { AccountSupplier(2).invoke() as CoroutineScope }

    /** The sign-in running now; callers during it wait for the same one. */
    @Volatile
    var cachedAuthDeferred: Deferred<Result<AccountInfo?>>? = null

    /**
     * Collectors see Loading until init or a sign-in sets another value.
     */
    private val loginStateFlow = MutableStateFlow<LoginStateData>(LoginStateData.Loading)

    override val loginState: Flow<LoginStateData>
        get() = loginStateFlow

    override fun init(context: Context) {
        // When applicationContext is null, the given context is kept instead.
        this.context = context.applicationContext ?: context
        // This stores the instance for service() before anything can build the repos.
        instance = this
        val filter = IntentFilter().apply {
            addAction("com.usercenter.action.receiver.account_login")
            addAction(UCAccountXor8Provider.ACTION_USERCENTER_ACCOUNT_LOGOUT)
            addAction("com.usercenter.action.broadcast.USERINFO_CHANGED")
        }
        val receiver = LoginReceiver(LoginCallback { this })
        // From Android 13 a receiver registered at runtime must state whether it is exported.
        // Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            this.context.registerReceiver(receiver, filter)
        }
        val account = getCurrentAccount()
        // Both change flags stay false because this only reports the stored state at start-up.
        loginStateFlow.value = LoginStateData.LoggedIn(
            LoginStateData.State(isLoggedIn = account != null, isStateChanged = false, isAccountChanged = false)
        )
    }

    override fun getCurrentAccount(): AccountInfo? = AccountScope.accountData.read()

    /**
     * Any other environment value, including an unknown one, maps to release.
     */
    override val env: String
        get() = when (UrlJumpHandler.getBuildArgs().getCurrentEnv()) {
            "DEV" -> "ENV_DEV"
            "TEST" -> "ENV_TEST_1"
            "PRE" -> "ENV_TEST_3"
            else -> "ENV_RELEASE"
        }

    override fun getCacheToken(): String? = getCurrentAccount()?.token

    override fun getSignInAccountToken(callback: ((String?) -> Unit)?) {
        // A failed sign-in reaches the callback as null, the same as an account without a token.
        scope.launch { callback?.invoke(authAccount(false).getOrNull()?.token) }
    }

    /**
     * Returns the stored account unless [force]; else signs in. Calls made while a sign-in runs
     * share its result.
     */
    override suspend fun authAccount(force: Boolean): Result<AccountInfo?> {
        val current = getCurrentAccount()
        // With force set, a sign-in runs even when an account is stored.
        if (!force && current != null) {
            return Result.success(current)
        }
        // The lock makes the check and the start one step, so two callers arriving together share
        // one sign-in instead of starting two.
        val deferred = synchronized(this) {
            val running = cachedAuthDeferred
            // A finished Deferred is no longer active, so a later call starts a fresh sign-in
            // rather than reusing an old result.
            if (running != null && running.isActive) {
                running
            } else {
                // runCatching turns any sign-in exception into Result.failure, so await delivers
                // errors as a value.
                scope.async { runCatching { signIn(current) } }.also { started ->
                    cachedAuthDeferred = started
                    started.invokeOnCompletion { AccountDispatchLambda(1, this).invoke(it) }
                }
            }
        }
        // If the Deferred itself is cancelled, await throws CancellationException instead of
        // returning a Result.
        return deferred.await()
    }

    private suspend fun signIn(previous: AccountInfo?): AccountInfo? {
        loginStateFlow.value = LoginStateData.Loading
        // The flag stays false unless onAuthResult marks success, so any exception from authorize
        // or setAccountInfo leaves Failed as the state.
        val succeeded = Ref.BooleanRef()
        try {
            val account = authRepo.authorize(null)
            AccountScope.setAccountInfo(account)
            onAuthResult(succeeded, true)
            // Worked example: previous null and a new openid "a" gives true for both flags, while
            // a previous openid "a" gives isStateChanged false and isAccountChanged false.
            loginStateFlow.value = LoginStateData.LoggedIn(
                LoginStateData.State(
                    isLoggedIn = true,
                    isStateChanged = previous == null,
                    isAccountChanged = previous?.openid != account.openid,
                )
            )
            return account
        } finally {
            if (!succeeded.element) {
                loginStateFlow.value = LoginStateData.Failed
            }
        }
    }

    /**
     * Renews the token with the refresh token; the new account is stored. Without a stored account
     * there is nothing to renew.
     */
    override suspend fun refreshAccountToken(): Result<AccountInfo?> = runCatching {
        // The return leaves the whole function with success(null), and authRepo is never called.
        val current = getCurrentAccount() ?: return Result.success(null)
        val account = authRepo.refresh(current)
        // The store is only replaced when refresh returns. A missing refresh token or
        // MultiDeviceUseOneAccountException leaves it unchanged and comes back as a failure.
        AccountScope.setAccountInfo(account)
        account
    }

    override suspend fun getPrivacyAgreement(): Result<PrivacyAgreementBean> =
        runCatching { authRepo.fetchPrivacyAgreement() }

    override suspend fun syncAccountResourceInfo(): Result<AccountResourceInfo> = runCatching {
        // The info is stored before it is returned, and nothing is written if the fetch fails.
        authRepo.fetchRoleInfo().also { AccountScope.accountResourceData.write(it) }
    }

    /**
     * When the account is gone or changed: drops this app's desktop and lock-screen wallpaper
     * where they are set.
     */
    fun closeWallpaper() {
        val wallpaperService = ServiceLocator.getService(WallpaperService::class) as WallpaperService
        val log = object : ErrorListener {
            override fun onSuccess() {
                UrlJumpHandler.logMessage(TAG, "closeWallpaper done")
            }

            override fun onError(msg: String) {
                UrlJumpHandler.logWarning(TAG, "closeWallpaper error:$msg")
            }
        }
        // Each wallpaper is only touched when this app set it, so another app's wallpaper stays.
        if (wallpaperService.isSetDeskWallpaperFromSelf()) {
            wallpaperService.closeDeskWallpaper(log)
        }
        if (wallpaperService.isSetLockWallpaperFromSelf()) {
            wallpaperService.setLockWallpaper(false, log)
        }
    }

    /** Starts a sign-in in the background (start task); its failure is only logged. */
    fun requestAuth() {
        scope.launch { runAccountAuth() }
    }

    companion object {
        private const val TAG = "AccountServiceImpl"

        @Volatile
        private var instance: AccountServiceImpl? = null

        /**
         * This prefers the instance stored by init and otherwise looks the service up, with a cast
         * that assumes the registered implementation is this class.
         */
        private fun service(): AccountServiceImpl =
            instance ?: (ServiceLocator.getService(AccountService::class) as AccountServiceImpl)

        /** Records the outcome of a sign-in in [flag]. */
        @JvmStatic
        fun onAuthResult(flag: Ref.BooleanRef, success: Boolean) {
            // signIn's finally reads this flag to choose between keeping LoggedIn and setting
            // Failed.
            flag.element = success
            LogUtils.i(TAG, "auth result:$success")
        }

        @JvmStatic
        fun lazyHeytapRepo(): HeytapAccountRepo = HeytapAccountRepo(service().context)

        @JvmStatic
        fun lazyAccountRepo(): AuthRepo = AuthRepo(service().heytapRepo)

        @JvmStatic
        fun lazyScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
