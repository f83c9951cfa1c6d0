/*
 * Checks for plugin and app updates, downloads the plugin apk and passes a verified file on.
 * queryUpdate turns the theme store service's update info into UpdateAppData. silentUpdateApp
 * (Wi-Fi and battery above 30% only) and downloadForceUpdateApk both launch startDownloadApp in
 * the IO scope. The inner DownloadListener mirrors download callbacks into the updateState flow;
 * on completion, if pendingUpdate is set, it checks the file's MD5 and shares it through a
 * FileProvider URI. pendingUpdate, downloadId, downloadSize and updateState are mutable state read
 * across these callbacks and coroutines.
 */
package com.aldetro.interactive.main.repo

import android.content.Intent
import android.os.BatteryManager
import androidx.core.content.FileProvider
import api.CheckUpdateApi
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.impl.AccountDispatchLambda
import com.aldetro.interactive.bean.exception.DownloadCancelException
import com.aldetro.interactive.bean.themestore.ThemePluginUpdateBean
import com.aldetro.interactive.bean.themestore.JumpThemeBean
import com.aldetro.interactive.main.bean.CheckAppUpdateBean
import com.aldetro.interactive.main.data.DownloadState
import com.aldetro.interactive.main.data.UpdateAppData
import com.aldetro.interactive.main.data.component.UpdateAppDataComponent
import com.aldetro.interactive.utils.NetworkMonitor
import download2.DownloadProgress
import download2.DownloadTask
import app.file.FileHandler
import app.intent.UrlJumpHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import app.res.StringRes
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils
import java.io.File

class UpdateAppRepo {
    val dataComponent = UpdateAppDataComponent()
    /**
     * Set by silentUpdateApp and cleared once the completed file has been shared; handleFile
     * shares the apk only while this is non-null.
     */
    var pendingUpdate: ThemePluginUpdateBean? = null

    // 在内存中保存可监听的下载进度以及下载状态
    val updateState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    /**
     * Names the download that releaseDownload deletes and unregisters; releaseDownload leaves it
     * unchanged.
     */
    var downloadId: String? = null

    suspend fun queryUpdate(desc: String?): UpdateAppData? {
        var vying = desc
        val result = TrackUtils.getThemeStoreService().queryPluginUpdateInfo(null)
        // A successful query becomes display data. size is whole megabytes from integer division,
        // so 52428800 bytes gives "50MB" and anything under 1048576 bytes gives "0MB". A null desc
        // falls back to the default update note string.
        val updateData = result.getOrNull()?.let {
            UpdateAppData(
                title = GlobalConfigManager.getApplicationInstance().getString(StringRes.detect_new_version),
                appName = it.pluginName,
                version = "v${it.pluginVersionName}",
                size = "${it.fileSize / 1024 / 1024}MB",
                updateNotice = vying ?: GlobalConfigManager.getApplicationInstance().getString(StringRes.update_ai_desk_note),
                updateInfo = it,
            )
        }

        // A failed query is only logged, and updateData is null in that case.
        result.exceptionOrNull()?.let {
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "queryUpdate failed", it)
        }

        return updateData
    }

    /**
     * 请求应用更新信息，失败时返回 null。
     */
    suspend fun checkAppUpdate(): CheckAppUpdateBean? {
        // Any throwable from creating the service, the call or the cast is logged and turns into
        // null.
        return try {
            val api = WebContainerUtils.getHttpService().createApiService(CheckUpdateApi::class.java)
            val data = api.checkUpdate()
            UrlJumpHandler.logMessage("UpdateAppRepo", "checkAppUpdate result:$data")
            data.data as CheckAppUpdateBean?
        } catch (t: Throwable) {
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "checkAppUpdate failed", t)
            null
        }
    }

    fun getLocalApkFile(pluginUpdateBean: ThemePluginUpdateBean): File? {
        // Falls back to share/apk under the internal filesDir when the external directory is
        // unavailable, and commits a statistics event each time that fallback is taken.
        val apkPath = GlobalConfigManager.getApplicationInstance().getExternalFilesDir("share/apk")
            ?: File(
                GlobalConfigManager.getApplicationInstance().filesDir,
                "share/apk",
            ).apply {
                UrlJumpHandler.logWarning("ResourceFile", "使用内部存储兜底：share/apk")
                val event = TrackUtils.getStatComponent2().defaultEvent()
                event.put("resource_internal_type", "share/apk")
                event.commit()
            }
        val apkFileName = buildApkFileName(pluginUpdateBean)
        // Returns the file only if it already exists, so null means nothing is cached under this
        // name.
        return File(apkPath.path, apkFileName).takeIf { it.exists() }
    }

    fun buildApkFileName(pluginUpdateBean: ThemePluginUpdateBean): String {
        // Joins MD5, version name and version code, e.g. <md5>_1.2.0_120.apk, so each release maps
        // to its own file name and a cached apk of another version is not found for this bean.
        return "${pluginUpdateBean.fileMd5}_${pluginUpdateBean.pluginVersionName}_${pluginUpdateBean.pluginVersionCode}.apk"
    }

    fun releaseDownload() {
        UrlJumpHandler.logMessage("UpdateAppRepo", "releaseDownload:$downloadId")
        // Does nothing when no download id is recorded.
        downloadId?.let {
            WebContainerUtils.getDownloadManager().deleteDownload(it, false)
            WebContainerUtils.getDownloadManager().unregisterListener(it, downloadListener)
        }
    }

    // 下载与分享任务使用的协程作用域
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 静默下载
     */
    fun silentUpdateApp(themePluginUpdateBean: ThemePluginUpdateBean) {
        // Recorded before the Wi-Fi and battery checks, so it stays set even when a check returns
        // early.
        pendingUpdate = themePluginUpdateBean

        val context = GlobalConfigManager.getApplicationInstance()
        val isWifiAvailable = NetworkMonitor.isWifi(context)
        UrlJumpHandler.logMessage("UpdateAppRepo", "silentUpdateApp isWifi:$isWifiAvailable")
        if (!isWifiAvailable) return
        try {
            val bm = GlobalConfigManager.getApplicationInstance().getSystemService(BatteryManager::class.java)
            val batteryCapacity = bm!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            UrlJumpHandler.logMessage("UpdateAppRepo", "batteryCapacity:$batteryCapacity")
            // 30% or less stops here: a capacity of 30 returns, 31 continues.
            if (batteryCapacity <= 30) {
                // 电量不高于30%时不进行静默下载
                return
            }
        } catch (ignore: Throwable) {
            // If the battery level cannot be read, for example when the manager is null, no silent
            // download starts.
            return
        }

        scope.launch {
            startDownloadApp(themePluginUpdateBean)
        }
    }

    /**
     * onProgress publishes progress only while this equals the task's total size.
     */
    var downloadSize: Long? = null

    /**
     * Downloads the forced update in the foreground: unlike the silent update there is no Wi-Fi
     * or battery check, and the progress shows through updateState.
     */
    fun downloadForceUpdateApk(updateInfo: ThemePluginUpdateBean) {
        UrlJumpHandler.logMessage("UpdateAppRepo", "downloadForceUpdateApk:${updateInfo.pluginVersionCode}")
        // Pending is published before the coroutine starts, so observers see the request at once.
        // No Wi-Fi or battery check applies here.
        updateState.value = DownloadState.Pending
        scope.launch {
            startDownloadApp(updateInfo)
        }
    }

    /**
     * Hands the downloaded apk to the system installer.
     */
    fun launchUpdateApk(file: File) {
        val context = GlobalConfigManager.getApplicationInstance()
        runCatching {
            // The authority must match a FileProvider declared as packageName.fileprovider. Any
            // failure here or in startActivity is logged, not thrown.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }.exceptionOrNull()?.let {
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "launchUpdateApk failed", it)
        }
    }

    /**
     * Turns download callbacks into updateState values: Pending on start, Downloading with a
     * percent, Success with the file, and Failed on error or cancel. Pause, resume and waiting
     * leave the state unchanged.
     */
    inner class DownloadListener : FileHandler {
        override fun onTaskStarted(task: DownloadTask) {
            UrlJumpHandler.logDebug("UpdateAppRepo", "onStart")
            updateState.value = DownloadState.Pending
        }

        override fun onProgress(progress: DownloadProgress) {
            val currentSize = progress.downloadedSize
            val totalSize = progress.totalSize
            // Gives a value from 0 to 100, e.g. 25 of 100 bytes gives 25.0.
            val percent = currentSize.toFloat() / totalSize * 100
            UrlJumpHandler.logDebug(
                "UpdateAppRepo",
                "onProgress:$currentSize/$totalSize,percent:$percent, downloadSize:$downloadSize",
            )
            // When downloadSize is null or differs from totalSize, no progress is published; if a
            // download id exists, AccountDispatchLambda with type 2 is invoked on it instead.
            if (downloadSize != null && downloadSize!! == totalSize) {
                // 记录的下载大小与总大小一致时更新下载进度
                updateState.value = DownloadState.Downloading(percent)
            } else {
                downloadId?.let {
                    AccountDispatchLambda(2, this@UpdateAppRepo).invoke(it)
                }
            }
        }

        override fun onTaskCompleted(task: DownloadTask) {
            handleFile(File(task.filePath))
        }

        override fun handleFile(file: File) {
            UrlJumpHandler.logDebug("UpdateAppRepo", "onCompleted:${file.path}")
            // Success is published before the share runs. pendingUpdate is cleared after the share
            // whatever its result.
            updateState.value = DownloadState.Success(file)
            pendingUpdate?.let {
                scope.launch {
                    shareApkToThemeStore(file, it.fileMd5)
                    pendingUpdate = null
                }
            }
        }

        override fun onTaskCancelled(task: DownloadTask) {
            // A cancellation is reported as a failure carrying DownloadCancelException.
            onFailed(DownloadCancelException())
        }

        fun onFailed(throwable: Throwable) {
            UrlJumpHandler.logDebug(
                "UpdateAppRepo",
                "onFailed:$throwable,${throwable.message}",
            )
            updateState.value = DownloadState.Failed(throwable)
        }

        override fun onTaskFailed(task: DownloadTask, error: Throwable) {
            onFailed(error)
        }

        override fun onTaskPause(task: DownloadTask) {
        }

        override fun onTaskResume(task: DownloadTask) {
        }

        fun onWaiting(task: DownloadTask) {
        }
    }

    /**
     * releaseDownload passes this same instance to unregisterListener.
     */
    val downloadListener: DownloadListener = DownloadListener()

    suspend fun shareApkToThemeStore(file: File, remoteApkMd5: String?)
        : Result<JumpThemeBean> {
        val context = GlobalConfigManager.getApplicationInstance()

        // The MD5 is computed on the IO dispatcher because it reads the whole file.
        val downloadApkMd5 = withContext(Dispatchers.IO) {
            GlobalConfigManager.computeMd5(file)
        }
        UrlJumpHandler.logMessage(
            "UpdateAppRepo",
            "shareApkToThemeStore downloadApkMd5:$downloadApkMd5,remoteApkMd5:$remoteApkMd5",
        )
        // A missing hash on either side, or hashes that differ when compared ignoring case,
        // deletes the file and returns a failure without sharing.
        if (downloadApkMd5 == null || remoteApkMd5 == null || !downloadApkMd5.equals(remoteApkMd5, ignoreCase = true)) {
            val delete = file.delete()
            val error = IllegalStateException("apk md5 mismatch")
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "shareApkToThemeStore md5 mismatch, result:$delete", error)
            return Result.failure(error)
        }

        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        // Read access to the content URI is granted to the receiving package before the service
        // call, which also receives the remote MD5.
        context.grantUriPermission(
            "com.heytap.themestore",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
        )

        val result = TrackUtils.getThemeStoreService().sharePluginApkToThemeStore(
            uri,
            remoteApkMd5,
            null,
        )
        // A failed share also deletes the file. On success the file stays and the result is
        // returned unchanged.
        result.exceptionOrNull()?.let {
            val delete = file.delete()
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "shareApkToThemeStore failed, result:$delete", it)
        }
        return result
    }
}
