// Stand-in for the system account SDK (usercenter AccountAgent), a sign-in service of the device
// that can't be had here. The device's account is what [AccountAgent.deviceAccount] holds (set by
// whoever plays the device, e.g. a test); by default nobody is signed in.
package com.heytap.usercenter.accountsdk

import android.content.Context
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount

object AccountAgent {
    /** The account signed in on the device, or null. */
    @Volatile
    @JvmStatic
    var deviceAccount: SignInAccount? = null

    @JvmStatic
    fun isLogin(context: Context?, appCode: String?): Boolean = deviceAccount?.isLogin == true

    @JvmStatic
    fun getToken(context: Context?, appCode: String?): String? = deviceAccount?.takeIf { it.isLogin }?.token

    /** Asks for the signed-in account; the answer goes to [callback] (on the caller's thread). */
    @JvmStatic
    fun getSignInAccount(
        context: Context?,
        appCode: String?,
        callback: AccountNameTask.onReqAccountCallback<SignInAccount>,
    ) {
        callback.onReqStart()
        callback.onReqFinish(deviceAccount ?: SignInAccount(isLogin = false))
    }
}
