package api

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.main.api.FeedbackReq
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface of the app's own requests, got through HttpService.createApiService.
 */
interface AppApi {
    /**
     * Submits the user's feedback text with the link of the uploaded log archive.
     */
    @POST("api/app/feedback")
    suspend fun submitFeedback(@Body req: FeedbackReq): HttpResult<Any?>
}
