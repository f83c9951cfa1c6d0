/*
 * Runs per-role resource updates through a small state machine of INIT, COMPARE, DOWNLOADING,
 * DOWNLOADED and FAILED kept in shared concurrent maps. checkAndUpdate loads the local and remote
 * configs and picks one path: a full package download when no local config exists, a top-up of
 * missing files when the versions match, or an incremental diff download when they differ. Each
 * path ends in onDownloadCompleted or onDownloadFailed, either directly or through download
 * callbacks; both set the state and post a notifier to the main thread. Completion of a non-basic
 * config also starts one filter task per role. getUpdateInfo computes the pending diff size
 * without downloading anything.
 */
package com.aldetro.interactive.resource.role

import storage.getResourceFile
import storage.getShareDir
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.bean.resource.UpdateInfo
import com.aldetro.interactive.core.utils.FileSizeUtils
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import com.aldetro.interactive.resource.data.PackageIdsDataStore
import com.aldetro.interactive.resource.download.ConcurrentBatchDownloadController
import com.aldetro.interactive.resource.download.batchDownload
import com.aldetro.interactive.resource.util.FilterRoleTask
import com.aldetro.interactive.resource.util.collectResources
import com.aldetro.interactive.resource.util.diffResources
import com.aldetro.interactive.resource.util.isResourceCached
import com.aldetro.interactive.service.download.DownloadService
import com.aldetro.interactive.utils.AppExecutors2
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import service.DownloadListener
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import filter.EntityParser
import app.web.util.WebContainerUtils

object RoleResourceDownload {

    private val resourceManager: ServerConfigRepository = ServerConfigRepository()
    private val downloadService: DownloadService = WebContainerUtils.getDownloadService()
    /**
     * One state object per role, created lazily by getOrCreateState and shared by all paths in
     * this object.
     */
    private val roleStates = ConcurrentHashMap<Int, RoleDownloadState>()
    @JvmField
    internal val roleListeners = ConcurrentHashMap<Int, MutableSet<DownloadListener>>()
    /**
     * Controllers of running incremental downloads, keyed by role; the result handler and
     * cancelDownload remove entries.
     */
    internal val roleDownloadTasks = ConcurrentHashMap<Int, ConcurrentBatchDownloadController>()
    private val filterCache = EntityParser(defaultProcessCount = 5)

    /**
     * With needCreate false this never creates a state and returns null for a role that has none
     * yet.
     */
    internal fun getOrCreateState(roleId: Int, needCreate: Boolean = true) : RoleDownloadState? {
        var roleDownloadState: RoleDownloadState? = roleStates.get(roleId)
        if (roleDownloadState == null && needCreate) {
            roleDownloadState = RoleDownloadState(roleId, AtomicReference(RoleDownloadState.RoleDownloadStatus.INIT))
            roleStates.putIfAbsent(roleId, roleDownloadState)
        }
        // Re-reading the map instead of returning the local object means that, when two callers
        // race, both get the instance that putIfAbsent kept.
        return roleStates.get(roleId)
    }

    internal fun onDownloadFailed(roleId: Int, e: Throwable) {
        getOrCreateState(roleId, false)?.status?.set(RoleDownloadState.RoleDownloadStatus.FAILED)
        logError("RoleResourceDownload", "Download failed roleId=$roleId", e)
        // Code 1 with the error is handed to RoleResultNotifier on the main thread; completion
        // uses code 0 with the config.
        AppExecutors2.runOnMain(RoleResultNotifier(roleId, 1, e)::invoke)
    }

    internal fun onDownloadCompleted(roleId: Int, config: ServerConfig) {
        logMessage("RoleResourceDownload", "Download completed roleId=$roleId, isBasic:${config.isFromBasic}")
        getOrCreateState(roleId, false)?.status?.set(RoleDownloadState.RoleDownloadStatus.DOWNLOADED)
         // The notifier is posted before the basic check, so package-based completions are
         // reported too but skip the filter step below.
         AppExecutors2.runOnMain(RoleResultNotifier(roleId, 0, config)::invoke)
        val filterConfig = filterCache
        // downloadPackage sets isFromBasic to true, so configs completed through the full package
        // path never start a filter task here.
        if (config.isFromBasic) {
            return
        }
        val roleConfig = config.getRoleConfig() ?: return
        // The per-role AtomicBoolean is claimed with compareAndSet, so only one FilterRoleTask per
        // role is started while the flag stays true; the flag is passed to the task.
        val filterJob = filterConfig.filterJobs.getOrPut(roleId) { AtomicBoolean(false) }
        if (filterJob.compareAndSet(false, true)) {
            AppExecutors2.runOnIo(FilterRoleTask(filterConfig, roleId, roleConfig, filterJob))
        } else {
            logMessage(filterConfig.filterTag, "Role $roleId is filter ing.")
        }
    }

    /**
     * 检查并更新
     */
    suspend fun checkAndUpdate(roleId: Int, listener: DownloadListener?) {
        // The listener is registered before any state check, so it is kept even when this call
        // returns early.
        listener?.let {
            val listeners = roleListeners.getOrPut(roleId) { ConcurrentHashMap.newKeySet<DownloadListener>() }
            listeners.add(it)
        }
        val state = getOrCreateState(roleId) ?: return
        val currentStatus = state.status.get()

        when (currentStatus) {
            RoleDownloadState.RoleDownloadStatus.INIT,
            RoleDownloadState.RoleDownloadStatus.DOWNLOADED,
            RoleDownloadState.RoleDownloadStatus.FAILED -> {
                // COMPARE is set atomically before the suspending config loads, so an overlapping
                // call for the same role only logs a warning.
                if (!state.status.compareAndSet(currentStatus, RoleDownloadState.RoleDownloadStatus.COMPARE)) {
                    // Reached when another call changed the status between the read and the
                    // compareAndSet.
                    logWarning("RoleResourceDownload", "当前无法进行比较：roleId:$roleId,state:${state.status.get()}")
                    return
                }
                // A failed local load becomes null, and its null roleVersion is then sent to the
                // server request.
                val localConfig: ServerConfig? = resourceManager.loadConfigAsync(roleId).getOrNull()
                val localRoleVersion: Int? = localConfig?.roleVersion
                val remoteConfig: ServerConfig? =
                    resourceManager.getRoleConfigFromServer(roleId, localRoleVersion).getOrNull()
                // Without a remote config, an existing local config is reported as completed with
                // the local data; only when both are missing does the role end in FAILED.
                if (remoteConfig == null) {
                    logWarning("RoleResourceDownload", "获取角色远程配置失败")
                    if (localConfig == null) {
                        onDownloadFailed(roleId, Throwable("无有效配置，返回失败"))
                    } else {
                        onDownloadCompleted(roleId, localConfig)
                    }
                    return
                }

                // Package IDs from the server are stored before any download path is chosen.
                PackageIdsDataStore.updatePackageIds(roleId, remoteConfig.packageIds)

                if (localConfig == null) {
                    // No local config means nothing to diff against, so the whole resource package
                    // is fetched.
                    downloadPackage(roleId, remoteConfig)
                } else {
                    // 版本匹配，检查是否有新增
                    if (localConfig.roleVersion == remoteConfig.roleVersion) {
                        // Same version: every resource in the remote config is checked against the
                        // local cache, and only uncached ones are downloaded again.
                        val allResources = collectResources(remoteConfig)
                        val incrementResources = allResources.filterNot {
                            isResourceCached(roleId, it)
                        }
                        if (incrementResources.isEmpty()) {
                            onDownloadCompleted(roleId, remoteConfig)
                        } else {
                            logWarning(
                                "RoleResourceDownload",
                                "版本匹配但本地资源缺失 ${incrementResources.size} 个，触发补下载"
                            )
                            startIncrementDownload(roleId, remoteConfig, incrementResources)
                        }
                    } else {
                        // 版本不匹配，获取增量数据
                        GlobalConfigManager.clearDirectory(
                            getResourceFile("share/${roleId}/temp")
                        )
                        // Version changed: the role's temp directory is cleared first, then the
                        // remote config is diffed against the local one.
                        val incResource = diffResources(remoteConfig, localConfig, shareUserId = roleId)
                        // Entries that share the same basicResource are collapsed, so each
                        // resource is downloaded once.
                        val incDistinct = incResource.distinctBy { it.basicResource }
                        logDebug("RoleResourceDownload", "incrementSize=${incDistinct.size}  incrementData=${incDistinct}")
                        if (incDistinct.isEmpty()) {
                            onDownloadCompleted(roleId, remoteConfig)
                        } else {
                            startIncrementDownload(roleId, remoteConfig, incDistinct)
                        }
                    }
                }
            }

            else -> {
                // COMPARE or DOWNLOADING: a check is already running for this role, so this call
                // does nothing beyond the listener registration above.
                logWarning("RoleResourceDownload", "当前无法进行比较：roleId:$roleId,state:$currentStatus")
            }
        }
    }

    /**
     * 下载资源包
     */
    private suspend fun downloadPackage(roleId: Int, config: ServerConfig) {
        val packageIds: String = config.pkgUrl
        val resourceMd5 = config.resourceMd5
        // If the state is already DOWNLOADING, this returns without calling either completion or
        // failure.
        val status = getOrCreateState(roleId, false)?.status?.get()
        if (status == RoleDownloadState.RoleDownloadStatus.DOWNLOADING) {
            logMessage("RoleResourceDownload", "当前已经在正在下载安装包：$roleId")
            return
        }
        val targetDir = getShareDir(roleId).apply {
            if (!exists()) mkdirs()
        }
        val targetFile = File(getShareDir(roleId), "resource.zip")
        // Set before both branches, so the config passed to onDownloadCompleted or
        // RoleDownloadCallback is marked as coming from the package.
        config.isFromBasic = true
        if (targetFile.exists()) {
            // 在 IO 线程计算本地资源包的 MD5
            val curFileMd5 = withContext(Dispatchers.IO) {
                val digest = MessageDigest.getInstance("MD5")
                targetFile.inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        digest.update(buffer, 0, read)
                    }
                }
                digest.digest().joinToString("") { "%02x".format(it) }
            }
            if (curFileMd5 == resourceMd5) {
                logDebug("RoleResourceDownload", "${targetFile.path} md5一致，直接返回")
                onDownloadCompleted(roleId, config)
                return
            }
        }
        // DOWNLOADING is set only right before the hand-off; the result arrives later through
        // RoleDownloadCallback.
        getOrCreateState(roleId, false)?.status?.set(RoleDownloadState.RoleDownloadStatus.DOWNLOADING)
        downloadService.downloadFile(
            packageIds,
            targetFile.name,
            targetDir.path,
            RoleDownloadCallback(roleId, config)
        )
    }

    /**
     * 开始增量更新
     */
    private suspend fun startIncrementDownload(
        roleId: Int,
        config: ServerConfig,
        incrementResources: List<UpdateBasicResource>
    ) {
        // The controller is stored in roleDownloadTasks before the batch starts, so cancelDownload
        // can find and cancel it while it runs.
        getOrCreateState(roleId, false)?.status?.set(RoleDownloadState.RoleDownloadStatus.DOWNLOADING)
        
        // 创建批量下载控制器
        val controller = ConcurrentBatchDownloadController(roleId)
        roleDownloadTasks[roleId] = controller
        
        // 准备下载参数
        val downloadTask = RoleDownloadTask(roleId, 0)
        val progressHandler = RoleProgressCallback(roleId)
        // The result handler removes the controller from the map and reports completion or failure
        // once the batch ends.
        val resultHandler = RoleDownloadResultHandler(roleId, config, controller)
        
        // 使用批量下载协程进行下载
        withContext(Dispatchers.IO) {
            incrementResources.`batchDownload`(
                controller,
                downloadTask,
                config,
                resultHandler,
                progressHandler = progressHandler
            )
        }
    }

    suspend fun getUpdateInfo(roleId: Int?): UpdateInfo? {
        // A null or zero role ID, a missing local config or a missing remote config all give null.
        if (roleId == null || roleId == 0) return null

        logMessage("RoleResourceDownload", "开始获取更新资源")

        val localConfig = resourceManager.loadConfigAsync(roleId).getOrNull()
        if (localConfig == null) {
            logMessage("RoleResourceDownload", "角色【$roleId】localConfig为空")
            return null
        }

        val remoteConfig =
            resourceManager.getRoleConfigFromServer(roleId, localConfig.roleVersion).getOrNull()
        if (remoteConfig == null) {
            logMessage("RoleResourceDownload", "角色【$roleId】serverConfig为空")
            return null
        }
        PackageIdsDataStore.updatePackageIds(roleId, remoteConfig.packageIds)

        val incrementResources: ArrayList<UpdateBasicResource> =
            diffResources(remoteConfig, localConfig, shareUserId = roleId)
        val incDistinct: List<UpdateBasicResource> =
            incrementResources.distinctBy { it.basicResource }

        // The total size covers the URLs of the distinct pending resources and is reported even
        // when nothing needs downloading.
        val totalFileSize: Long = FileSizeUtils.getTotalFileSize(ArrayList(incDistinct.map {it.basicResource.url}))

        var isUpdate = false
        // With no files to fetch but configs that differ apart from package IDs, the remote config
        // is saved locally at once and isUpdate becomes true.
        if (incDistinct.isEmpty()) {
            if (remoteConfig.toStringWithoutPackageIds() != localConfig.toStringWithoutPackageIds()) {
                // 保存新版本
                isUpdate = true
                ServerConfigRepository.saveLocalConfig(roleId, remoteConfig)
                logMessage("RoleResourceDownload", "角色【$roleId】配置已更新")
            }
        }

        logMessage("RoleResourceDownload", "待下载文件信息 【filesCount=${incDistinct.size}, totalSize=$totalFileSize】")

        // isUpdate stays false whenever files are pending; this method never changes the role's
        // download state.
        return UpdateInfo(totalFileSize, isUpdate, remoteConfig)
    }
}
