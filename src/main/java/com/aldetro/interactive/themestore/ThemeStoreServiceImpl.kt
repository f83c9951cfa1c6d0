/*
 * Connects the app's theme-store service interface to the theme SDK and to the installed theme
 * store package. Each public method except the empty init(Context?) starts by calling the private
 * init(), which sets up ThemeSdkProvider behind the isInit flag. Version and icon queries read the
 * installed package through PackageManager. The overlay and pendant checks read a status bundle
 * from ThemeSdkUtil. Downloads, update queries and pausing are sent as asyncPlugin actions with a
 * Bundle of parameters. Download events flow back through PluginDownloadCallbackImpl to the
 * caller's PluginDownloadCallback, while the update query suspends until QueryUpdateCallback
 * resumes its continuation with a Result.
 */
package com.aldetro.interactive.themestore

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.nearme.themespace.decor.proto.DecorInfo
import com.nearme.themespace.decor.proto.PluginActionType
import com.nearme.themespace.decor.proto.PluginDownloadInfo
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.themestore.JumpThemeBean
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import com.aldetro.interactive.service.themestore.ThemeStoreService
import com.aldetro.interactive.themestore.bean.PluginUpdateInfo

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.json.JSONObject

import app.download.ProgressListener
import app.download.RequestCallback
import app.intent.UrlJumpHandler as AppUtils
import callback.PluginDownloadCallback
import jsoncore.GsonHolder
import platform.PlatformApiProvider2

class ThemeStoreServiceImpl : ThemeStoreService {

    companion object {
        private const val TAG = "ThemeStoreServiceImpl"
        /**
         * Package looked up through PackageManager for the icon and the version code; when it is
         * not installed, getPackageInfo returns null.
         */
        private const val THEME_STORE_PACKAGE_NAME = "com.heytap.themestore"
        /**
         * Sent as plugin_type by downloadPluginApp and also passed to sharePluginApkToThemeStore,
         * so both requests describe the plugin the same way.
         */
        private const val DOWNLOAD_PLUGIN_TYPE = "3"
        private const val DOWNLOAD_PLUGIN_SOURCE = "aihome"
        /**
         * Threshold for hasUpdateFunc and hasPendantSwitchBroadCastFunc; a missing theme store
         * reports version 0 and so always falls below it.
         */
        private const val THEME_STORE_MIN_VERSION_CODE = 1709000
    }

    /**
     * Becomes true after the first SDK setup, so later calls to init() return early.
     */
    private val isInit = AtomicBoolean(false)

    override fun init(context: Context?) {
    }

    /**
     * Returns at once if isInit is already true; otherwise it sets the flag and initialises
     * ThemeSdkProvider with this app's package name, version name and a fixed label.
     */
    private fun init() {
        if (isInit.get()) {
            return
        }
        AppUtils.logMessage(TAG, "init")
        isInit.set(true)
        ThemeSdkProvider.init(
            AppUtils.getBuildArgs().packageName,
            AppUtils.getBuildArgs().versionName,
            "AI互动桌面"
        )
    }

    /**
     * Returns null instead of throwing when the package is absent or the lookup fails, because
     * runCatching swallows the exception.
     */
    private fun getPackageInfo(): PackageInfo? {
        return runCatching {
            val packageManager = GlobalConfigManager.getApplicationInstance().packageManager
            // From TIRAMISU on, the lookup takes a PackageInfoFlags object; older releases use the
            // int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(THEME_STORE_PACKAGE_NAME, PackageManager.PackageInfoFlags.of(0))
            } else {
                packageManager.getPackageInfo(THEME_STORE_PACKAGE_NAME, 0)
            }
        }.getOrNull()
    }

    override fun downloadPluginApp(
        updateInfo: ThemePluginUpdateBean,
        callBack: PluginDownloadCallback,
        lifecycleOwner: LifecycleOwner?
    ) {
        init()
        AppUtils.logMessage(TAG, "downloadPluginApp")
        // Adapts SDK download events to the caller's callback; the package name is kept for
        // onFailed, which does not receive one.
        val downloadListener = PluginDownloadCallbackImpl(callBack, updateInfo.packageName)
        val application = GlobalConfigManager.getApplicationInstance()
        // Describes the file to fetch; it is serialised to JSON below and sent under
        // plugin_download_info.
        val pluginDownloadInfo = PluginDownloadInfo(
            updateInfo.packageName,
            updateInfo.downloadUrl,
            updateInfo.fileSize,
            updateInfo.fileMd5,
        )

        // Deep link to this app's home screen, sent as plugin_target_action;
        // sharePluginApkToThemeStore builds the same URI.
        val jumpUri = Uri.Builder().apply {
            scheme("aldetro")
            authority("aldetro.com")
            path("/main/home")
        }.build().toString()

        val params = Bundle()
        // A fresh random request id is generated for every download call.
        val randomUUID = UUID.randomUUID().toString()
        params.putString("reqId", randomUUID)
        params.putString("plugin_type", DOWNLOAD_PLUGIN_TYPE)
        params.putString("plugin_source", DOWNLOAD_PLUGIN_SOURCE)
        params.putString("plugin_target_action", jumpUri)
        params.putString("plugin_download_info", PlatformApiProvider2.toJson(pluginDownloadInfo))
        // Starts the download asynchronously; results arrive later on downloadListener, not as a
        // return value.
        ThemeSdkProvider.getProvider().platformApi.asyncPlugin(
            application, lifecycleOwner, PluginActionType.START_DL_PLUGIN, params, downloadListener
        )
    }

    override fun getThemeStoreIcon(): Drawable? {
        init()
        // If loadIcon throws, the failure is logged and kept in the Result, so getOrNull below
        // yields null.
        val iconDrawable = runCatching {
            val packageInfo = getPackageInfo()
            packageInfo?.applicationInfo?.loadIcon(GlobalConfigManager.getApplicationInstance().packageManager)
        }.onFailure {
            AppUtils.logErrorWithThrowable(TAG, "getThemeStoreIcon failed", it)
        }

        val defaultDrawable =
            GlobalConfigManager.loadDrawable(GlobalConfigManager.getApplicationInstance(), R.drawable.icon_theme_store)
        // defaultDrawable is used when the lookup throws or finds no icon.
        return iconDrawable.getOrNull() ?: defaultDrawable
    }

    override fun getThemeStoreVersionCode(): Int {
        init()
        // Null when the theme store is not installed or the lookup failed.
        val versionCode = getPackageInfo()?.versionCode
        AppUtils.logMessage(TAG, "getThemeStoreVersion :$versionCode")
        // Example: with the package missing this returns 0, which is below
        // THEME_STORE_MIN_VERSION_CODE, so both feature checks report false.
        return versionCode ?: 0
    }

    /**
     * Uses the same version gate as hasUpdateFunc.
     */
    override fun hasPendantSwitchBroadCastFunc(): Boolean {
        init()
        return getThemeStoreVersionCode() >= THEME_STORE_MIN_VERSION_CODE
    }

    override fun hasUpdateFunc(): Boolean {
        init()
        return getThemeStoreVersionCode() >= THEME_STORE_MIN_VERSION_CODE
    }

    /**
     * Only a status code of 0 can give true. With code 0, a missing can_draw_overlay key counts as
     * granted, and a present key is read as is. Any other code, a null bundle (code -1) or a
     * thrown exception gives false.
     */
    override fun haveOverlayPermission(): Boolean {
        init()
        val application = GlobalConfigManager.getApplicationInstance()
        return runCatching {
            val bundle = ThemeSdkUtil.queryDecorStatus(application)
            val code = bundle?.getInt("code") ?: -1
            var canDrawOverlay = false
            if (code == 0) {
                val hasOverlayPermissionKey = bundle?.containsKey("can_draw_overlay") == true
                Log.i("ThemeSdkUtil", "hasOverlayPermissionKey:$hasOverlayPermissionKey")
                canDrawOverlay = if (hasOverlayPermissionKey) {
                    bundle?.getBoolean("can_draw_overlay", false) == true
                } else {
                    true
                }
            }
            Log.i("ThemeSdkUtil", "overlayPermissionEnable isOpen:$canDrawOverlay, code:$code")
            canDrawOverlay
        }.getOrElse {
            false
        }
    }

    /**
     * Delegates to ThemeSdkUtil with this app's package name and returns that call's Result
     * unchanged.
     */
    override suspend fun jumpToInstallApk(
        source: String?,
        dp: String?,
        lifecycleOwner: LifecycleOwner?
    ): Result<Boolean> {
        init()
        val application = GlobalConfigManager.getApplicationInstance()
        val packageName = AppUtils.getBuildArgs().packageName
        return ThemeSdkUtil.jumpToInstallApk(
            application, source, packageName, dp, lifecycleOwner
        )
    }

    /**
     * Only code 0 leads to parsing. The result string is converted to DecorInfo and its isOpen
     * flag is returned. A null DecorInfo, a non-zero code, a null bundle or any exception yields
     * false, and an exception is logged.
     */
    override fun pendantSwitchIsOpen(): Boolean {
        init()
        val application = GlobalConfigManager.getApplicationInstance()
        return runCatching {
            val bundle = ThemeSdkUtil.queryDecorStatus(application)
            val code = bundle?.getInt("code") ?: -1
            var isOpen = false
            if (code == 0) {
                val json = bundle?.getString("result", "")
                Log.i("ThemeSdkUtil", "pendantSwitchIsOpen: $json")
                val decorInfo = PlatformApiProvider2.jsonToObject(DecorInfo::class.java, json) as DecorInfo?
                isOpen = decorInfo?.isOpen == true
            }
            Log.i("ThemeSdkUtil", "pendantSwitchIsOpen isOpen:$isOpen, code:$code")
            isOpen
        }.onFailure {
            Log.e("ThemeSdkUtil", "pendantSwitchIsOpen failed:$it")
        }.getOrElse {
            false
        }
    }

    /**
     * Suspends on the IO dispatcher until the SDK answers the update query. If the installed theme
     * store is below the minimum version, it resumes at once with a failure and sends no request.
     */
    override suspend fun queryPluginUpdateInfo(lifecycleOwner: LifecycleOwner?): Result<ThemePluginUpdateBean> {
        init()
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine<Result<ThemePluginUpdateBean>> {
                if (!hasUpdateFunc()) {
                    AppUtils.logError(TAG, "ThemeStore version is too low")
                    it.resume(Result.failure(Exception("ThemeStore version is too low")))
                    return@suspendCancellableCoroutine
                }

                AppUtils.logMessage(TAG, "queryPluginUpdateInfo")

                val application = GlobalConfigManager.getApplicationInstance()
                // Converted to Long for Bundle.putLong under plugin_ver_code.
                val versionCode = AppUtils.getBuildArgs().versionCode.toLong()
                // From here on, the callback is the only code that resumes the continuation.
                val queryUpdateCallback = QueryUpdateCallback(it)

                val params = Bundle()
                val randomUUID = UUID.randomUUID().toString()
                params.putString("reqId", randomUUID)
                // plugin_package carries the running application's package name.
                params.putString("plugin_package", application.packageName)
                params.putLong("plugin_ver_code", versionCode)
                ThemeSdkProvider.getProvider().platformApi.asyncPlugin(
                    application,
                    lifecycleOwner,
                    PluginActionType.QUERY_PLUGIN_UPDATE,
                    params,
                    queryUpdateCallback
                )
            }
        }
    }

    /**
     * Hands a plugin APK URI and its MD5 to the theme store through ThemeSdkUtil, then turns the
     * returned JSON string into a JumpThemeBean.
     */
    override suspend fun sharePluginApkToThemeStore(
        shareUri: Uri?,
        pluginApkMd5: String?,
        lifecycleOwner: LifecycleOwner?
    ): Result<JumpThemeBean> {
        init()
        val application = GlobalConfigManager.getApplicationInstance()
        val packageName = AppUtils.getBuildArgs().packageName
        val jumpUri = Uri.Builder().apply {
            scheme("aldetro")
            authority("aldetro.com")
            path("/main/home")
        }.build().toString()

        val result = ThemeSdkUtil.sharePluginApkToThemeStore(
            application,
            lifecycleOwner,
            packageName,
            pluginApkMd5,
            shareUri,
            DOWNLOAD_PLUGIN_TYPE,
            DOWNLOAD_PLUGIN_SOURCE,
            jumpUri
        )
        // A failure from ThemeSdkUtil passes through unchanged. Result.map rethrows exceptions
        // from its transform, so a non-String value or JSON that Gson cannot parse throws out of
        // this function instead of becoming a failure.
        return result.map {
            GsonHolder.gson.fromJson(it as String, JumpThemeBean::class.java)
        }
    }

    /**
     * Sends PAUSE_DL_PLUGIN with an empty bundle, no lifecycle owner and no listener, so nothing
     * reports back from this call itself.
     */
    override fun stopDownloadPluginApp() {
        init()
        val application = GlobalConfigManager.getApplicationInstance()
        val params = Bundle()
        ThemeSdkProvider.getProvider().platformApi.asyncPlugin(
            application, null, PluginActionType.PAUSE_DL_PLUGIN, params, null
        )
    }

    /**
     * Forwards SDK download events to the caller's PluginDownloadCallback and logs each of them
     * except onStopDownload.
     */
    private class PluginDownloadCallbackImpl(
        private val callback: PluginDownloadCallback,
        private val packageName: String
    ) : ProgressListener {
        override fun onDownloading(pkgName: String, progress: Float) {
            AppUtils.logMessage(TAG, "onDownloading $pkgName $progress")
            // Progress is truncated to an Int; for example, 42.9f becomes 42.
            callback.onDownloading(pkgName, progress.toInt())
        }

        /**
         * Only logged. The caller's callback is driven by the onDownload* methods and onFailed.
         */
        override fun onSuccess(reqId: String, bundle: Bundle?) {
            AppUtils.logMessage(TAG, "downloadPluginApp onSuccess $reqId $bundle")
        }

        override fun onDownloadFailed(pkgName: String, failMsg: String, failCode: String) {
            AppUtils.logMessage(TAG, "onDownloadFailed $pkgName $failMsg $failCode")
            callback.onDownloadFailed(pkgName, failMsg)
        }

        override fun onDownloadSuccess(pkgName: String, resultJson: String) {
            AppUtils.logMessage(TAG, "onDownloadSuccess $pkgName $resultJson")
            runCatching {
                val json = JSONObject(resultJson)
                // getInt and getString throw if can_jump or jump_uri is missing, and the onFailure
                // branch turns that into a download failure carrying the exception message.
                val canJump = json.getInt("can_jump")
                val jumpUri = json.getString("jump_uri")
                // The jump flag becomes true only when can_jump equals
                // ThemeSdkUtil.ONLINE_CAN_JUMP.
                callback.onDownloadSuccess(
                    pkgName, canJump == ThemeSdkUtil.ONLINE_CAN_JUMP, jumpUri
                )
            }.onFailure {
                AppUtils.logError(TAG, "onDownloadSuccess failed: ${it.message}")
                callback.onDownloadFailed(pkgName, it.message ?: "")
            }
        }

        override fun onFailed(errorCode: Int, reqId: String, s: String?) {
            AppUtils.logMessage(TAG, "downloadPluginApp onFailed $reqId $errorCode $s")
            // The request-level failure carries no package name, so the one captured at
            // construction is used; a null message becomes an empty string.
            callback.onDownloadFailed(packageName, s ?: "")
        }

        override fun onDownloadPrepared(pkgName: String) {
            AppUtils.logMessage(TAG, "onDownloadPrepared $pkgName")
            callback.onDownloadPrepared(pkgName)
        }

        override fun onStopDownload(pkgName: String) {
            callback.onStopDownload(pkgName)
        }
    }

    /**
     * Turns the SDK's RequestCallback into the result of the suspended query. Both paths skip
     * resuming once the continuation is no longer active, such as after cancellation.
     */
    private class QueryUpdateCallback(
        private val continuation: CancellableContinuation<Result<ThemePluginUpdateBean>>
    ) : RequestCallback {
        override fun onSuccess(reqId: String, bundle: Bundle?) {
            AppUtils.logMessage(TAG, "queryUpdate success: $bundle, reqId:$reqId")
            if (!continuation.isActive) {
                return
            }
            val parsePluginUpdateInfo =
                runCatching {
                    // A null bundle or a parse error is caught. getOrElse then returns the
                    // Throwable, which fails the safe cast and becomes null, as does any result
                    // that is not a PluginUpdateInfo.
                    PlatformApiProvider2.jsonToObject(PluginUpdateInfo::class.java, bundle!!.getString("result"))
                }.getOrElse {
                    it
                } as? PluginUpdateInfo
            if (parsePluginUpdateInfo == null) {
                continuation.resume(Result.failure(Exception("parsePluginUpdateInfo failed")))
                return
            }

            // Copies every parsed field into the service interface's bean type, in constructor
            // order.
            val themePluginUpdateInfo = ThemePluginUpdateBean(
                parsePluginUpdateInfo.id,
                parsePluginUpdateInfo.pluginId,
                parsePluginUpdateInfo.pluginType,
                parsePluginUpdateInfo.pluginName,
                parsePluginUpdateInfo.packageName,
                parsePluginUpdateInfo.pluginVersionCode,
                parsePluginUpdateInfo.pluginVersionName,
                parsePluginUpdateInfo.downloadUrl,
                parsePluginUpdateInfo.fileMd5,
                parsePluginUpdateInfo.fileSize,
                parsePluginUpdateInfo.hasUpdate,
                parsePluginUpdateInfo.companyName,
                parsePluginUpdateInfo.icpNumber,
                parsePluginUpdateInfo.backgroundImageUrl,
                parsePluginUpdateInfo.serviceVendor,
                parsePluginUpdateInfo.pluginIconUrl,
                parsePluginUpdateInfo.updateType,
                parsePluginUpdateInfo.decorPluginSign
            )
            continuation.resume(Result.success(themePluginUpdateInfo))
        }

        override fun onFailed(errorCode: Int, reqId: String, s: String?) {
            AppUtils.logError(TAG, "queryUpdate failed: $s, code:$errorCode, reqId:$reqId")
            if (!continuation.isActive) {
                return
            }
            // A null s produces an Exception whose message is null.
            continuation.resume(Result.failure(Exception(s)))
        }
    }
}
