package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * Gives a cloud config instance the host its config updates are fetched from.
 */
interface AreaHost {
    fun onAttach(cloudConfig: CloudConfigCtrl)

    /** The update host, "" while none is known. */
    fun getConfigUpdateUrl(): String
}
