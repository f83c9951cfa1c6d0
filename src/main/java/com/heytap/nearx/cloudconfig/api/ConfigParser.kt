package com.heytap.nearx.cloudconfig.api

/**
 * Tells the cloud config which config (its code and version) an entity class is read from.
 */
interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>

    companion object {
        /** Reads the config named after the class's simple name, version 1. */
        @JvmField
        val DEFAULT: ConfigParser = object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> = Pair(service.simpleName, 1)
        }
    }
}
