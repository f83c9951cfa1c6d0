/*
 * Contract for the theme store host app. The suspend calls wrap their outcome in a Result, and
 * most take an optional lifecycle owner.
 */
package com.aldetro.interactive.service.themestore

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import base.BaseService
import callback.PluginDownloadCallback
import com.aldetro.interactive.bean.themestore.JumpThemeBean
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean

/**
 * The theme store host app: its version, plugin updates, overlay permission and jumps into it.
 */
interface ThemeStoreService : BaseService {
    /**
     * Progress and the outcome go to the callback; stopDownloadPluginApp ends the download.
     */
    fun downloadPluginApp(updateInfo: ThemePluginUpdateBean, callBack: PluginDownloadCallback, lifecycleOwner: LifecycleOwner?)

    fun getThemeStoreIcon(): Drawable?

    fun getThemeStoreVersionCode(): Int

    /**
     * These two feature checks report whether the installed theme store offers the pet switch
     * broadcast and updates.
     */
    fun hasPendantSwitchBroadCastFunc(): Boolean

    fun hasUpdateFunc(): Boolean

    fun haveOverlayPermission(): Boolean

    suspend fun jumpToInstallApk(source: String?, dp: String?, lifecycleOwner: LifecycleOwner?): Result<Boolean>

    fun pendantSwitchIsOpen(): Boolean

    suspend fun queryPluginUpdateInfo(lifecycleOwner: LifecycleOwner?): Result<ThemePluginUpdateBean>

    /**
     * Both the share URI and the MD5 may be null.
     */
    suspend fun sharePluginApkToThemeStore(shareUri: Uri?, pluginApkMd5: String?, lifecycleOwner: LifecycleOwner?): Result<JumpThemeBean>

    fun stopDownloadPluginApp()
}
