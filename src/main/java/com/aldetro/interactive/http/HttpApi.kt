package com.aldetro.interactive.http

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.setting.SwitchStatus
import com.aldetro.interactive.main.api.FeedbackReq
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import okhttp3.MultipartBody

/**
 * Retrofit interface obtained through HttpServiceImpl.createApiService; paths are relative to the
 * configured base URL.
 */
interface HttpApi {

    /**
     * 获取switch状态.
     *
     * @return 接口返回
     */
    @GET("api/user/settings")
    suspend fun getSwitchStatus(): HttpResult<SwitchStatus?>

    /**
     * 文件上传.
     *
     * @param multipartBody 上传的文件
     *
     * @return 接口返回
     */
    @POST("api/app/resource/upload2")
    @Multipart
    suspend fun uploadFile(
        @Part multipartBody: MultipartBody.Part
    ): HttpResult<String?>

    /**
     * Submits the user's feedback text with the link of the uploaded log archive.
     */
    @POST("api/app/feedback")
    suspend fun submitFeedback(@Body req: FeedbackReq): HttpResult<Any?>
}
