package com.heytap.nearx.cloudconfig

import app.intent.UrlJumpHandler
import com.heytap.nearx.cloudconfig.api.AreaHost

/**
 * Update url: the first area host delivered ([update]), else the update check under the app's
 * server base URL (the env's baseUrl); blank when neither is known.
 */
class DynamicAreaHost : AreaHost {
    @Volatile
    private var hosts: List<AreaHostEntity> = emptyList()

    @Volatile
    private var cloudConfig: CloudConfigCtrl? = null

    override fun onAttach(cloudConfig: CloudConfigCtrl) {
        this.cloudConfig = cloudConfig
    }

    fun update(areaHosts: List<AreaHostEntity>) {
        hosts = areaHosts
    }

    override fun getConfigUpdateUrl(): String = hosts.firstOrNull { it.host.isNotBlank() }?.host
        ?: runCatching { UrlJumpHandler.getBuildArgs().baseUrl }.getOrDefault("").ifBlank { null }?.let { it + UPDATE_PATH }
        ?: ""

    private companion object {
        /** Path of the update check under the app's server base URL. */
        const val UPDATE_PATH = "cloudconfig/v2/checkUpdate"
    }
}
