/*
 * Declares the Retrofit suspend endpoints for the account flow: reading the privacy agreement, a
 * simple login that returns an AccountRsp, reading user resources and refreshing tokens. Each call
 * returns its payload wrapped in an HttpResult.
 */
package account.api

import com.aldetro.interactive.account.bean.AccountRsp
import com.aldetro.interactive.account.bean.UserResourceRsp
import com.aldetro.interactive.bean.account.PrivacyAgreementBean
import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.http.AuthMarker
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface AccountApi {

    @GET("api/privacyAgreement")
    suspend fun privacyAgreement(): HttpResult<PrivacyAgreementBean>

    @POST("api/login/simple-auth")
    suspend fun simpleAuth(
        @Body data: Map<String, String?>,
        @Header("Device-Id") deviceId: String,
    ): HttpResult<AccountRsp>

    @AuthMarker
    @GET("api/userResourceInfo")
    suspend fun userResourceInfo(
    ): HttpResult<UserResourceRsp>

    /**
     * Both the refresh token and the old token are passed as explicit headers, in addition to the
     * AuthMarker annotation.
     */
    @AuthMarker
    @POST("api/login/refresh")
    suspend fun refreshToken(
        @Header("Refresh-Token") refreshToken: String,
        @Header("Authorization") oldToken: String,
    ): HttpResult<AccountRsp>

}
