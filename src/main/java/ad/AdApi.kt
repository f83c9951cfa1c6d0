package ad

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.setting.SwitchStatus
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface for reporting the user's switch settings, got through
 * HttpService.createApiService.
 */
interface AdApi {
    /**
     * Saves the switch settings on the server, the counterpart of HttpApi.getSwitchStatus.
     */
    @POST("api/user/settings")
    suspend fun reportStatus(@Body status: SwitchStatus): HttpResult<Any?>
}
