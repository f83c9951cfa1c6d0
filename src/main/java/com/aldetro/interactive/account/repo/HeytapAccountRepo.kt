package com.aldetro.interactive.account.repo

import android.content.Context
import app.intent.UrlJumpHandler
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.SignInAccount
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The device's system account (usercenter account SDK): who is signed in on the device.
 */
class HeytapAccountRepo(val context: Context) {
    /** The app's code towards the account SDK. */
    val appCode: String = context.packageName

    /** True while a sign-in request to the SDK waits for its answer. */
    val signInRequested = AtomicBoolean(false)

    /**
     * Asks the SDK for the signed-in account. Fails with HytypeAccountException when nobody is
     * signed in or the answer has no user.
     */
    suspend fun refreshAccount(): Result<SignInAccount> = runCatching {
        suspendCancellableCoroutine<SignInAccount> { continuation ->
            continuation.invokeOnCancellation { cause ->
                UrlJumpHandler.logError("HeytapAccountRepo", WebInsetsHelper.formatError("getSignInAccount invokeOnCancellation ", cause))
                signInRequested.set(false)
            }
            signInRequested.set(true)
            AccountAgent.getSignInAccount(context, appCode, AccountNameCallback(this, continuation))
        }
    }
}
