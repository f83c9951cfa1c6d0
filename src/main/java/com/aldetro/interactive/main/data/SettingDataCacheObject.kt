/*
 * Caches a SwitchStatus under an id, fetches it from the switch-status endpoint, and reports the
 * locally read status to the ad status endpoint. Both network calls swallow exceptions, so a
 * failed fetch yields null and a failed report yields false.
 */
package com.aldetro.interactive.main.data

import ad.AdApi
import com.google.gson.reflect.TypeToken
import com.aldetro.interactive.bean.setting.SwitchStatus
import com.aldetro.interactive.http.HttpApi
import com.aldetro.interactive.utils.SyncableCacheObject
import app.web.util.WebContainerUtils
import java.io.Serializable
import java.lang.reflect.Type

class SettingDataCacheObject(id: String) : SyncableCacheObject<SwitchStatus>(id) {
    class SwitchStatusTypeToken : TypeToken<SwitchStatus>()

    /**
     * Gives SwitchStatus as a reflective Type through the TypeToken subclass above.
     */
    override val type: Type
        get() = SwitchStatusTypeToken().type

    override suspend fun fetchRemote(): SwitchStatus? = kotlin.runCatching {
        WebContainerUtils.getHttpService().createApiService(HttpApi::class.java)
            .getSwitchStatus().data
    }.getOrNull()

    // 上报当前开关状态，失败时返回 false
    override suspend fun fetchSerializable(): Serializable = kotlin.runCatching {
        // read() supplies the current cached status, and the Boolean from isSuccess() is returned
        // as the Serializable.
        WebContainerUtils.getHttpService().createApiService(AdApi::class.java)
            .reportStatus(read()).isSuccess()
    }.getOrNull() ?: false
}
