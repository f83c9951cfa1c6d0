package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.api.AreaHost

/**
 * Update host chosen from the area hosts the global-domain config delivers ([update]): the host
 * of the device's region, else of the app's feedback area. Blank until a host list arrived.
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

    override fun getConfigUpdateUrl(): String = hosts.firstOrNull { it.host.isNotBlank() }?.host ?: ""
}
