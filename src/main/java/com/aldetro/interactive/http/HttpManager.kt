/*
 * Holds the shared Retrofit instance and the OkHttp interceptors that stamp account and version
 * headers on requests and recover from authorization failures. MultiAccountCheckInterceptor flags
 * requests whose Retrofit method carries AuthMarker. AuthInterceptor then adds headers via
 * addAuthHeaders and sends the request; on the status in SC_AUTHORIZATION_FAIL it reads the body's
 * result code to pick a recovery path. Recovery either refreshes the token and retries, or
 * re-authenticates fully through reauthAndProceed, sometimes after asking the user in a dialog.
 */
package com.aldetro.interactive.http

import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import com.aldetro.interactive.service.user.PrivacyService
import com.aldetro.interactive.account.impl.AccountSupplier
import com.aldetro.interactive.bean.account.AccountInfo
import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.exception.MultiDeviceUseOneAccountException
import com.aldetro.interactive.service.dialog.DialogService
import com.aldetro.interactive.service.user.AccountService
import json2.JsonUtils
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import retrofit2.Retrofit
import routing.ServiceLocator

object HttpManager {

    private const val TAG = "HttpManager"

    /**
     * Only this HTTP status starts recovery in AuthInterceptor; every other response is returned
     * as is.
     */
    private const val SC_AUTHORIZATION_FAIL = 210

    /**
     * Null until HttpServiceImpl.init assigns it; the internal setter keeps other modules from
     * replacing it.
     */
    var retrofit: Retrofit? = null
        internal set

    private val accountService by lazy(AccountSupplier(4))

    /**
     * Adds the content type, account and app version headers to the request.
     */
    fun addAuthHeaders(request: Request, accountInfo: AccountInfo?): Request {
        val builder: Request.Builder = request.newBuilder()
        // A missing body or content type gives an empty string, so bodiless requests also get the
        // JSON type; only a multipart body, e.g. multipart/form-data, keeps its own.
        val contentType: String = request.body?.contentType()?.type ?: ""
        if (!contentType.equals("multipart", ignoreCase = true)) {
            builder.header("Content-Type", "application/json")
        }
        // header() replaces existing values, so the retry paths can pass an already stamped
        // request and the fresh token overwrites the old Authorization.
        if (accountInfo != null) {
            builder.header("Device-Id", accountInfo.getDeviceId())
            builder.header("Authorization", "${accountInfo.tokenType} ${accountInfo.token}")
        }
        builder.header("appVersionCode", UrlJumpHandler.getBuildArgs().versionCode)
        builder.header("appVersionName", UrlJumpHandler.getBuildArgs().versionName)
        builder.header("themeVersionCode", TrackUtils.getThemeStoreService().getThemeStoreVersionCode().toString())
        return builder.build()
    }

    /**
     * Full re-authentication: if authAccount(true) yields no account, an IllegalStateException is
     * thrown and caught by the runCatching in intercept; otherwise the request is resent once with
     * the new headers.
     */
    suspend fun reauthAndProceed(
        chain: Interceptor.Chain,
        originalRequest: Request
    ): Response {
        val refreshedAccountInfo: AccountInfo =
            (accountService as AccountService).authAccount(true).getOrNull()
                ?: throw IllegalStateException("Failed to refresh token")

        UrlJumpHandler.logMessage(TAG, "AuthInterceptor: loginAccount successfully")
        return chain.proceed(addAuthHeaders(originalRequest, refreshedAccountInfo))
    }

    internal class AuthInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request =
                addAuthHeaders(chain.request(), (accountService as AccountService).getCurrentAccount())
            val originalResponse: Response = chain.proceed(request)

            if (originalResponse.code != SC_AUTHORIZATION_FAIL) {
                return originalResponse
            }

            // The body is parsed only for its result code; a missing body or bad JSON is logged
            // and leaves httpResult null, which routes to refreshAndRetry. body.string() consumes
            // the body.
            @Suppress("UNCHECKED_CAST")
            val httpResult: HttpResult<Any>? = runCatching {
                val body = originalResponse.body ?: throw NullPointerException("response body is empty")
                JsonUtils.fromJsonType<HttpResult<Any>>(body.string(), HttpResultTypeToken().type)
            }.onFailure {
                UrlJumpHandler.logError(TAG, "httpResult error:$it")
            }.getOrNull()

            val url = originalResponse.request.url
            UrlJumpHandler.logError(
                TAG,
                "AuthInterceptor:request url $url code: $SC_AUTHORIZATION_FAIL Unauthorized ${httpResult?.code}"
            )

            //close the first originalResponse
            originalResponse.close()

            // intercept runs synchronously, so runBlocking bridges to the suspend account calls
            // and blocks this thread until refresh, re-authentication or any dialog completes;
            // every exception inside is logged and swallowed.
            return runBlocking {
                runCatching {
                    //check user privacy agreement
                    if (!(ServiceLocator.getService(PrivacyService::class) as PrivacyService).isAgreeUserNotice()) {
                        throw IllegalStateException("user notice is not agree")
                    }
                    if (httpResult != null && httpResult.code == 40105) {
                        // The flag is the header MultiAccountCheckInterceptor adds for AuthMarker
                        // methods, so that interceptor must run earlier in the chain.
                        val isCheckMultiAccountLogin =
                            request.headers[MultiAccountCheckInterceptor.MULTI_ACCOUNT_CHECK_KEY] == "true"
                        UrlJumpHandler.logError(
                            TAG,
                            "AuthInterceptor:request url $url isCheckMultiAccountLogin $isCheckMultiAccountLogin"
                        )
                        // 只有检查多端登录的接口才提示用户重新登录
                        if (!isCheckMultiAccountLogin) {
                            throw MultiDeviceUseOneAccountException("multi device use one device")
                        }
                        val dialogService = ServiceLocator.getService(DialogService::class) as DialogService
                        // A false result means the user declined and recovery stops; true leads to
                        // full re-authentication.
                        if (!dialogService.showMultiAccountOneTimeLoginDialog()) {
                            throw MultiDeviceUseOneAccountException(
                                "multi device use one device,user chose not reLogin"
                            )
                        }
                        reauthAndProceed(chain, request)
                    } else {
                        // Any other result code, or an unparsed body, tries a token refresh first.
                        refreshAndRetry(chain, request)
                    }
                }.onFailure {
                    UrlJumpHandler.logError(TAG, "AuthInterceptor: ${it.message ?: "Unknown error"}")
                }.getOrNull() ?: originalResponse.also {
                    UrlJumpHandler.logError(TAG, "AuthInterceptor null response")
                }
            }
        }

        private suspend fun refreshAndRetry(
            chain: Interceptor.Chain,
            originalRequest: Request
        ): Response {
            val account: AccountInfo? = (accountService as AccountService).getCurrentAccount()
            // Without an account or a refresh token, refreshing is impossible, so this goes
            // straight to full re-authentication.
            if (account?.refreshToken.isNullOrEmpty()) return reauthAndProceed(
                chain, originalRequest
            )

            val refreshedAccountInfo = (accountService as AccountService).refreshAccountToken()

            // A multi-device failure needs the user's consent before re-authenticating, a non-null
            // account retries with its headers, and any other failure or null value falls back to
            // reauthAndProceed.
            if (refreshedAccountInfo.exceptionOrNull() is MultiDeviceUseOneAccountException) {
                val dialogService = ServiceLocator.getService(DialogService::class) as DialogService
                if (!dialogService.showMultiAccountOneTimeLoginDialog()) {
                    throw MultiDeviceUseOneAccountException("user chose not reLogin")
                }
                return reauthAndProceed(chain, originalRequest)
            } else if (refreshedAccountInfo.getOrNull() != null) {
                UrlJumpHandler.logMessage(TAG, "AuthInterceptor: Token refreshed successfully")
                return chain.proceed(
                    addAuthHeaders(
                        originalRequest, refreshedAccountInfo.getOrNull()
                    )
                )
            } else {
                return reauthAndProceed(chain, originalRequest)
            }
        }
    }

    internal class MultiAccountCheckInterceptor : Interceptor {
        companion object {
            const val MULTI_ACCOUNT_CHECK_KEY = "X-Check-Multi-Account-Login"
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            var request: Request = chain.request()
            // Retrofit tags the requests it builds with an Invocation naming the interface method;
            // requests without that tag, or whose method lacks AuthMarker, pass unchanged.
            val invocation: Invocation? = request.tag(Invocation::class.java)
            if (invocation != null && invocation.method().isAnnotationPresent(AuthMarker::class.java)) {
                val builder: Request.Builder = request.newBuilder()
                builder.header(MULTI_ACCOUNT_CHECK_KEY, "true")
                request = builder.build()
            }
            return chain.proceed(request)
        }
    }
}
