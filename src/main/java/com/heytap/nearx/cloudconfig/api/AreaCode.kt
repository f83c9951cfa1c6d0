package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.impl.FixedAreaCodeHost

/**
 * Server areas of the cloud config; each gives its update host. The hosts are blank in this build,
 * so the app sets its own AreaHost.
 */
enum class AreaCode(private val host: String) {
    CN(""),
    SA(""),
    SEA(""),
    EU("");

    fun areaHost(): AreaHost = FixedAreaCodeHost(host)
}
