package com.aldetro.interactive.themestore

import app.provider.ProviderConfig
import app.provider.ProviderHandle
import app.provider.ProviderHolder
import com.nearme.themespace.decor.provider.PlatformApiProvider

/**
 * Builds the decor SDK state for one mini app package: the PlatformApiProvider that talks to the
 * theme store, and the handle naming the package. One holder is kept per package name.
 */
object ProviderBuilder {
    fun build(config: ProviderConfig): ProviderHolder {
        return ProviderHolder.providers.getOrPut(config.packageName) {
            ProviderHolder().apply {
                platformApi = PlatformApiProvider(config)
                handle = ProviderHandle(config.packageName)
                initialized = true
            }
        }
    }
}
