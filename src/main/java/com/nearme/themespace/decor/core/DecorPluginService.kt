/*
 * Base plugin-mode decor service that acts as its own loader and reports PLUGIN as its loader
 * type. Final overrides seal the lifecycle: create runs the platform step, onDecorCreate, then an
 * on report; destroy reports off first, then onDecorDestroy, then the platform step.
 */
package com.nearme.themespace.decor.core

import android.content.Context
import com.heytap.themestore.decorplugin.plugin.PluginService
import com.nearme.themespace.decor.proto.DecorInfo
import com.nearme.themespace.decor.proto.IDecorAppLoader
import com.nearme.themespace.decor.proto.LoaderType
import platform.PlatformApiProvider2

/**
 * DecorPluginService
 * 挂件插件模式服务
 */
private const val TAG = "DecorPluginService"

/**
 * Subclasses still supply decorType, decorContext, initSDK and both decor callbacks, since only
 * the loader members are fixed here.
 */
abstract class DecorPluginService : PluginService(), IDecorComponent, IDecorAppLoader {
    final override val decorLoader: IDecorAppLoader get() = this
    final override val loaderType: LoaderType get() = LoaderType.PLUGIN

    final override fun onCreate() {
        super.onCreate()
        PlatformApiProvider2.logInfo(TAG, "onCreate")
        onDecorCreate()
        DecorHelper.stateChange(this, true)
    }

    final override fun onDestroy() {
        PlatformApiProvider2.logInfo(TAG, "onDestroy")
        DecorHelper.stateChange(this, false)
        onDecorDestroy()
        super.onDestroy()
    }

    /**
     * Always reports success and leaves the list unchanged.
     */
    final override fun onInit(context: Context, list: MutableList<DecorInfo>): Boolean {
        return true
    }
}
