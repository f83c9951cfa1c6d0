package com.aldetro.interactive.http

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.setting.SwitchStatus
import mh.f
import mh.l_2
import mh.o_2
import mh.q_2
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
    @f("api/user/settings")
    suspend fun getSwitchStatus(): HttpResult<SwitchStatus?>

    /**
     * 文件上传.
     *
     * @param multipartBody 上传的文件
     *
     * @return 接口返回
     */
    @o_2("api/app/resource/upload2")
    @l_2
    suspend fun uploadFile(
        @q_2 multipartBody: MultipartBody.Part
    ): HttpResult<String?>
}
