/*
 * Holds the SDK configuration set by init and builds the provider from it lazily on the first
 * getProvider call. init must run first. The lazy value is built once under a lock and then kept,
 * so a later init changes config but not a provider that is already built.
 */
package com.aldetro.interactive.themestore

import android.text.TextUtils
import android.util.Log
import app.provider.ProviderConfig
import app.provider.ProviderHolder

object ThemeSdkProvider {
    var config: ProviderConfig? = null

    /**
     * If getProvider runs before init, this throws IllegalStateException. Because a failed lazy
     * initializer stores no value, a later call after init can still succeed.
     */
    private val providerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        config?.let { nnConfig ->
            ProviderBuilder.build(nnConfig)
        } ?: throw IllegalStateException("please init first")
    }

    fun getProvider(): ProviderHolder {
        return providerLazy.value
    }

    fun init(
        packageName: String,
        versionName: String,
        extra: String?,
    ) {
        val debug = true
        val TAG = "ThemeSDKProvider"
        Log.i(TAG, "init $packageName, $versionName, $extra, $debug")

        config = ProviderConfig().apply {
            env = ProviderConfig.Env.RELEASE
            this.packageName = packageName
            appKey = ""
            appSecret = ""
            this.extra = extra
            this.versionName = versionName
            this.debug = debug
            listener = Listener()
        }.also {
            // require runs inside also, before the assignment to config. An empty packageName
            // therefore throws IllegalArgumentException and leaves config unchanged.
            require(!TextUtils.isEmpty(it.packageName)) { "miniPackage cannot be null or empty" }
        }
    }

    class Listener
}
