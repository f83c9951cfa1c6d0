package account

import androidx.lifecycle.MutableLiveData
import com.aldetro.interactive.galvoza.interceptor.updateAccountInfo
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.oplus.web.container.comunication.jsapi.JsApiInterceptor
import com.oplus.web.container.jsbridge.account.model.AccountInfo
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import result.AccountResult

/**
 * Takes a page's token refresh ("[product].[method]") in the task wall: renews the token through
 * the app's account service, keeps the account in [loginStatus] and answers the page with the new
 * token, or with code 3001 when no account could be had.
 */
open class AccountInfoProvider(product: String?, method: String?) : JsApiInterceptor(product, method) {
    /** The account as the last refresh left it. */
    val loginStatus = MutableLiveData<AccountResult<AccountInfo>>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun intercept(fragment: JsApiFragment, apiArguments: JsApiArguments, callback: JsApiCallback) {
        scope.launch {
            val result = GlobalConfigManager.getAccountService().refreshAccountToken()
            val account = result.getOrNull()
            if (account == null) {
                loginStatus.value = AccountResult(null, false)
                callback.onFailure(CODE_NOT_LOGIN, result.exceptionOrNull()?.message ?: "not login")
                return@launch
            }
            val info = AccountInfo().apply {
                secondaryToken = account.token
                ssoid = account.openid
                accountName = account.name
                avatarUrl = account.avatar
                deviceId = account.getDeviceId()
                isLogin = true
            }
            updateAccountInfo(loginStatus, info)
            callback.onSuccess(
                JSONObject()
                    .put("token", account.token ?: "")
                    .put("tokenType", account.tokenType ?: "")
                    .put("openid", account.openid ?: "")
            )
        }
    }

    companion object {
        const val CODE_NOT_LOGIN = 3001
    }
}
