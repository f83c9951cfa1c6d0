package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.ConfigTrace

/**
 * Follows the state of each config of a product and hands out its trace.
 */
interface IConfigStateListener {
    fun trace(configId: String): ConfigTrace

    fun onConfigStateChanged(configType: Int, configId: String, state: Int)
}
