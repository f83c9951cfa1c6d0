package com.heytap.nearx.net

/**
 * Tells the cloud config whether a network is available for an update check.
 */
interface INetworkCallback {
    fun isNetworkAvailable(): Boolean

    companion object {
        /** Assumes a network; the request itself fails when there is none. */
        @JvmField
        val DEFAULT: INetworkCallback = object : INetworkCallback {
            override fun isNetworkAvailable(): Boolean = true
        }
    }
}
