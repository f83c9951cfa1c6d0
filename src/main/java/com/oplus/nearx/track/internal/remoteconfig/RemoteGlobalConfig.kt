package com.oplus.nearx.track.internal.remoteconfig

/**
 * Global config values the balance upload reads.
 */
object RemoteGlobalConfig {
    /** Backup host of balance data (BIZ data): the BIZ backup upload domain. */
    @JvmStatic
    val backUploadHost: String
        get() = RemoteGlobalConfigManager.pluginName
}
