/*
 * Serves the update URL given at construction, the same for every call.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.AreaHost

/**
 * An update host that never changes.
 */
class FixedAreaCodeHost(private val url: String) : AreaHost {
    /**
     * Attaching keeps no reference to the instance.
     */
    override fun onAttach(cloudConfig: CloudConfigCtrl) {
    }

    override fun getConfigUpdateUrl(): String = url
}
