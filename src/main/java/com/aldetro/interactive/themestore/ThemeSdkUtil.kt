/*
 * Offers suspending calls to the theme store through the provider from ThemeSdkProvider, plus a
 * blocking decor status query. Each suspending call switches to Dispatchers.IO and packs its
 * parameters into a Bundle with a fresh random reqId. It then passes that bundle to
 * platformApi.asyncPlugin together with a callback that holds the continuation, and the coroutine
 * stays suspended until the callback resumes it.
 */
package com.aldetro.interactive.themestore

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.nearme.themespace.decor.proto.DecorType
import com.nearme.themespace.decor.proto.PluginActionType
import java.util.UUID
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object ThemeSdkUtil {
    /** can_jump value of a store reply that lets the caller open the plugin's page. */
    const val ONLINE_CAN_JUMP = 1

    /**
     * Returns the provider's reply for the pendant decor type. Any failure, including a call
     * before ThemeSdkProvider.init, is swallowed by runCatching and returned as null.
     */
    fun queryDecorStatus(application: Application): Bundle? {
        val bundle = kotlin.runCatching {
            val config = ThemeSdkProvider.config
            val provider = ThemeSdkProvider.getProvider()
            val platformApi = provider.platformApi
            val reqBundle = Bundle()
            // The decor type is sent as the enum's ordinal, so the receiver must agree on
            // DecorType's declaration order.
            reqBundle.putInt(
                "decor_type", DecorType.PENDANT.ordinal
            )
            platformApi.asyncCall(application, "queryDecorStatus")
            platformApi.callProvider(
                application, platformApi.themeUri, "queryDecorStatus", reqBundle
            )
        }
        return bundle.getOrNull()
    }

    /**
     * Resolves to success(true) only when the store allows the jump and the activity starts; every
     * other outcome is a failure. If getProvider throws because init has not run, the exception
     * propagates to the caller instead of becoming a Result.
     */
    suspend fun jumpToInstallApk(
        context: Context,
        source: String?,
        packageName: String,
        targetAction: String?,
        lifecycleOwner: LifecycleOwner?
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation: CancellableContinuation<Result<Boolean>> ->
            val bundle = Bundle(
                )
            val reqId = UUID.randomUUID().toString()
            bundle.putString("reqId", reqId)
            bundle.putString("plugin_package", packageName)
            // The plugin type is fixed for this request, while sharePluginApkToThemeStore takes it
            // from its caller.
            bundle.putString("plugin_type", "3")
            bundle.putString(
                "plugin_source", source
            )
            bundle.putString("plugin_target_action", targetAction)
            val config = ThemeSdkProvider.config
            ThemeSdkProvider.getProvider().platformApi.asyncPlugin(
                context, lifecycleOwner, PluginActionType.SHOULD_JUMP_PLUGIN_H5, bundle,
                JumpToInstallApkCallback(continuation, context)
            )
        }
    }

    /**
     * Resolves to the store's non-empty result string on success. A null shareUri or pluginApkMd5
     * is put into the bundle as a null value.
     */
    suspend fun sharePluginApkToThemeStore(
        application: Application,
        lifecycleOwner: LifecycleOwner?,
        pluginPackage: String,
        pluginApkMd5: String?,
        shareUri: Uri?,
        type: String,
        source: String,
        targetAction: String
    ): Result<String> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation: CancellableContinuation<Result<String>> ->
            Log.i("ThemeSdkUtil", "sharePluginApkToThemeStore shareUri:" + shareUri)
            val reqId = UUID.randomUUID().toString()
            val bundle = Bundle().apply {
                putString("reqId", reqId)
                putString("plugin_apk_uri", shareUri?.toString())
                putString("plugin_apk_md5", pluginApkMd5)
                putString("plugin_package", pluginPackage)
                putString("plugin_type", type)
                putString("plugin_source", source)
                putString("plugin_target_action", targetAction)
            }
            val callback = SharePluginApkCallback(continuation)
            val config = ThemeSdkProvider.config
            ThemeSdkProvider.getProvider().platformApi.asyncPlugin(
                application, lifecycleOwner, PluginActionType.SHARE_PLUGIN_APK, bundle, callback
            )
        }
    }
}
