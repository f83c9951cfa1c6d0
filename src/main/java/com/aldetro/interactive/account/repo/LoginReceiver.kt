/*
 * Reacts to account broadcasts by their action string. Login is only logged. Logout clears the
 * stored account and closes the wallpaper, but only when the account SDK no longer reports a
 * login. A user-info change launches the service's user-change coroutine on a shared scope. The
 * service is fetched from the callback on every broadcast rather than kept in a field.
 */
package com.aldetro.interactive.account.repo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider
import com.aldetro.interactive.account.impl.AccountServiceImpl
import com.aldetro.interactive.account.impl.runUserChangeCoroutine
import com.aldetro.interactive.utils.AppExecutors
import logging.logMessage
import logging.logWarning
import app.account.AccountScope
import kotlinx.coroutines.launch

internal class LoginReceiver(val callback: AccountServiceImpl.LoginCallback) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        logMessage("LoginReceiver", "LoginReceiver action:${intent?.action}")
        // A null intent gives a null action, which falls through to the warning branch.
        when (intent?.action) {
            "com.usercenter.action.receiver.account_login" -> {
                // Nothing beyond logging happens for a login broadcast.
                logMessage("AccountServiceImpl", "onLogin")
            }
            UCAccountXor8Provider.ACTION_USERCENTER_ACCOUNT_LOGOUT -> {
                logMessage("AccountServiceImpl", "onLogout")
                val service = callback.getService()
                val heytapRepo = service.heytapRepo
                // Only drop the local account when the Heytap account is really gone
                if (!AccountAgent.isLogin(heytapRepo.context, heytapRepo.appCode)) {
                    logWarning("AccountServiceImpl", "heytap account is not login")
                    AccountScope.setAccountInfo(null)
                    service.closeWallpaper()
                }
            }
            "com.usercenter.action.broadcast.USERINFO_CHANGED" -> {
                logMessage("AccountServiceImpl", "onUserChange")
                val service = callback.getService()
                // The work is launched rather than awaited, so onReceive returns before the
                // user-change work finishes.
                AppExecutors.scope.launch { service.runUserChangeCoroutine() }
            }
            else -> {
                // Unrecognised actions are logged and otherwise ignored.
                logWarning("LoginReceiver", "onReceive unKnow")
            }
        }
    }
}
