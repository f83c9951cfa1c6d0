package api

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.main.bean.CheckAppUpdateBean
import retrofit2.http.GET

/**
 * Retrofit interface asking the server whether this app or the theme store must or may update.
 */
interface CheckUpdateApi {
    @GET("api/app/checkUpdate")
    suspend fun checkUpdate(): HttpResult<CheckAppUpdateBean?>
}
