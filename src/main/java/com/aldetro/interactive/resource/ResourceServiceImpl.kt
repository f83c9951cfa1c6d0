/*
 * Implements ResourceService by handing downloads to RoleResourceDownload and role loading and
 * config listeners to ResourceOwner. It also keeps three kinds of state: the current role id in
 * the "default" MMKV storage, per-role package ids, and per-role last-use times.
 * updateRoleFileCache writes those times and checkDeleteCache reads them to delete the share
 * directories of other roles unused for a week. Both run on AppExecutors2 and take the same Mutex
 * around their read-modify-save. loadRoleResources fetches package ids before it loads the role on
 * the main thread.
 */
package com.aldetro.interactive.resource

import android.content.Context
import android.text.format.DateUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.bean.resource.UpdateInfo
import com.aldetro.interactive.bean.resource.VideoFormat
import com.aldetro.interactive.resource.data.PackageIdsDataStore
import com.aldetro.interactive.resource.data.RoleResourceTimeDataStore
import com.aldetro.interactive.resource.role.cancelDownload
import com.aldetro.interactive.resource.role.RoleResourceDownload
import com.aldetro.interactive.resource.role.RoleDownloadState
import com.aldetro.interactive.resource.util.DefaultResourceClear
import com.aldetro.interactive.resource.util.StartPlayTestCoroutine
import com.aldetro.interactive.resource.util.VideoFormatChecker
import com.aldetro.interactive.service.resource.ResourceService
import com.aldetro.interactive.utils.AppExecutors2
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import storage.getShareDir
import storage.mmkv.MmkvRegistry
import service.DownloadListener
import service.ResourceClear
import service.ResourceConfigListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ResourceServiceImpl : ResourceService {

    companion object {
        private const val TAG = "ResourceServiceImpl"
    }

    /**
     * One instance, returned by every getResourceClear call.
     */
    private val downloadClear = DefaultResourceClear()

    /**
     * Serializes the read-copy-modify-save of RoleResourceTimeDataStore in checkDeleteCache and
     * updateRoleFileCache, so one cannot save a copy that drops the other's change.
     */
    private val lock = Mutex()

    override fun removeDownloadListener(roleId: Int, listener: DownloadListener) {
        // Does nothing if the role has no listener collection.
        RoleResourceDownload.roleListeners[roleId]?.remove(listener)

    }

    override fun removeDownloadListener(listener: DownloadListener) {
        // Stops at the first collection that held the listener, so a listener registered under
        // several roles loses only one registration.
        for (listeners in RoleResourceDownload.roleListeners.values) {
            if (listeners.remove(listener)) {
                break
            }
        }
    }

    override fun addResourceConfigListener(listener: ResourceConfigListener) {
        ResourceOwner.observeRoleConfig(listener)
    }

    override fun cancelUpdate(roleId: Int?) {
        logDebug(TAG, "取消更新")
        // A null role id does nothing, and cancellation is launched asynchronously, so the
        // download may still be running when this returns.
        roleId?.let {
            AppExecutors2.launch {
                cancelDownload(
                    it
                )
            }
        }

    }

    override suspend fun checkAndUpdate(roleId: Int?, listener: DownloadListener) {
        // A null role id returns at once without ever notifying the listener.
        roleId?.let {
            RoleResourceDownload.checkAndUpdate(roleId, listener)
        }
    }

    override fun checkDeleteCache(roleId: Int?) {
        roleId?.let {
            val currentRoleId = it
            AppExecutors2.launch {
                // Nothing is deleted unless the setting service enables auto clearing.
                if (GlobalConfigManager.getSettingService().isAutoClearCache()) {
                    logMessage("ResourceServiceImpl", "isAutoClearCache true")
                    lock.withLock {
                        // Works on a mutable copy of the stored map, whose string keys are role
                        // ids and whose string values are last-use times in epoch millis.
                        val all = RoleResourceTimeDataStore.get()?.toMutableMap() ?: mutableMapOf()
                        var updated = false
                        val iterator = all.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            logMessage(
                                "ResourceServiceImpl",
                                "isAutoClearCache currentRoleId=$currentRoleId  nextRoleId=${next.key}"
                            )
                            // The current role is skipped, whatever its age.
                            if (next.key.toInt() == currentRoleId) {
                                continue
                            }
                            val nextCheckTime = next.value.toLong()
                            val currentTime = System.currentTimeMillis()
                            val elapsedTime = currentTime - nextCheckTime

                            // Example: an entry stamped 8 days ago gives 691,200,000 ms, at least
                            // WEEK_IN_MILLIS (604,800,000), so its directory is cleared and the
                            // entry dropped; one stamped 6 days ago is kept.
                            if (elapsedTime >= DateUtils.WEEK_IN_MILLIS) {
                                val nextRoleId = next.key
                                GlobalConfigManager.clearDirectory(getShareDir(nextRoleId.toInt()))
                                logMessage("ResourceServiceImpl", "isAutoClearCache delete resource roleId is ${nextRoleId.toInt()}")
                                // Removing through the iterator avoids
                                // ConcurrentModificationException from changing the map during
                                // iteration.
                                iterator.remove()
                                updated = true
                            }
                        }
                        // Saves only when at least one entry was removed.
                        if (updated) {
                            RoleResourceTimeDataStore.saveData(all)
                        }
                    }
                } else {
                    logMessage("ResourceServiceImpl", "isAutoClearCache false")
                }
            }
        }
    }

    override fun checkIsDownloading(roleId: Int): Boolean {
        val task = RoleResourceDownload.getOrCreateState(roleId, false)

        // Without a state this returns false; otherwise it returns true only while the status is
        // DOWNLOADING.
        task?.let {
            return task.status.get() == RoleDownloadState.RoleDownloadStatus.DOWNLOADING
        }

        return false
    }

    override fun getCachedRoleId(): Int? {
        // -1 marks that no role was cached and is mapped to null; loadOrUpdateResources and
        // loadRoleResources write this key.
        val roleId = MmkvRegistry.getStorage("default").getInt("current_role_id", -1)
        return if (roleId == -1) {
            null
        } else {
            roleId
        }

    }

    override fun getPackageIds(roleId: Int): List<Int> {
        // Reads the ids saved by loadPackageIds; a missing store or role gives an empty list.
        val packageIds = PackageIdsDataStore.get() ?. get(roleId) ?: emptyList()
        logMessage("ResourceServiceImpl", "get roleId:【$roleId】loadPackageIds $packageIds")
        return packageIds
    }

    override fun getResourceClear(): ResourceClear {

        return downloadClear

    }

    override suspend fun getUpdateInfo(roleId: Int?): UpdateInfo? {
       return RoleResourceDownload.getUpdateInfo(roleId)

    }

    override fun hasBaseResource(roleId: Int): Boolean {
        val serverConfigRepository = ServerConfigRepository()
        // True only when the locally stored config for the role loads with a non-null value.
        val result = ServerConfigRepository.loadLocalConfig(roleId)
        return result.getOrNull() != null
    }

    override fun init(context: Context) {

        // Registers ResourceConfigCallback, so role config updates reach the rule, pendant and
        // file-cache services.
        ResourceOwner.observeRoleConfig(ResourceConfigCallback())
    }

    override fun loadOrUpdateResources(roleId: Int, serverConfig: ServerConfig?) {
        // Remembers the role for getCachedRoleId.
        MmkvRegistry.getStorage("default").putInt(roleId, "current_role_id")
        // Role state is read and changed on the main thread.
        AppExecutors2.launchOnMain {//loadRole
            ResourceOwner.apply {
                val existingState = state

                // With the same role already loaded and a non-null new config, the config is
                // swapped in place and onRoleLoaded is called without reloading. If that config is
                // null, only a warning is logged. No state, another role, or the same role not yet
                // loaded leads to a full loadRole.
                if (existingState != null && existingState.roleId == roleId) {
                    if (state?.isLoaded() == true) {
                        // Null when serverConfig is null or holds no role config.
                        val roleConfig = serverConfig?.getRoleConfig()
                        if (state?.roleId == roleId) {//roleId is current
                            if (roleConfig == null) {
                                logWarning(
                                    "ResourceOwner",
                                    "updateRoleConfig roleId:$roleId config is null"
                                )
                            } else {
                                logMessage(
                                    "ResourceOwner",
                                    "updateRoleConfig $roleId updated"
                                )
                                state?.roleConfig = roleConfig
                                onRoleLoaded(roleConfig)
                            }
                        } else {
                            logWarning(
                                "ResourceOwner",
                                "updateRoleConfig roleId not same:${state?.roleId}, $roleId"
                            )
                        }
                    } else {
                        ResourceOwner.loadRole(roleId)
                    }
                } else {
                    ResourceOwner.loadRole(roleId)
                }
            }
        }

    }

    /**
     * 请求装饰插件 ids 并保存
     */
    override suspend fun loadPackageIds(roleId: Int) {
        // Runs on the IO dispatcher; a failed fetch leaves the previously saved ids unchanged.
        withContext(Dispatchers.IO) {
            val serverConfigRepository = ServerConfigRepository()
            val result = serverConfigRepository.fetchDecorationPackIds(roleId)
            result.onSuccess {
                PackageIdsDataStore.updatePackageIds(roleId, it)
            }
        }
    }

    override fun loadRoleResources(roleId: Int, callback: ResourceConfigListener) {
        MmkvRegistry.getStorage("default").putInt(roleId, "current_role_id")
        // The adapter is registered before loading starts, and it reposts results to the main
        // thread.
        ResourceOwner.observeRoleConfig(ResourceCallbackAdapter(callback))
        AppExecutors2.launch {
            // Package ids are fetched first, so the role loads only after they are stored or the
            // fetch fails; loadRole then runs on the main thread, as in loadOrUpdateResources.
            loadPackageIds(roleId)
            withContext(Dispatchers.Main){
                ResourceOwner.loadRole(roleId)
            }
        }
    }

    override fun refreshRule() {
    }

    /**
     * Removes the listener by treating ResourceOwner.delegate as a mutable list.
     */
    override fun removeResourceConfigListener(listener: ResourceConfigListener) {
        (ResourceOwner.delegate as MutableList<*>).remove(listener)
    }

    override fun updateRoleFileCache(roleId: Int) {
        // Role id 0 means no role and gets no timestamp.
        if (roleId == 0) return
        AppExecutors2.launch {
            lock.withLock {
                val all = RoleResourceTimeDataStore.get()?.toMutableMap() ?: mutableMapOf()
                // Example: role 12 is stored under key "12" with the current millis as a string,
                // which checkDeleteCache later parses back with toInt and toLong.
                all[roleId.toString()] = System.currentTimeMillis().toString()
                RoleResourceTimeDataStore.saveData(all)
            }
        }
    }

    override suspend fun videoFormatTest(formats: List<VideoFormat>): Map<VideoFormat, Boolean> {
        // coroutineScope waits for every child the tester launches before returning its result
        // map.
        return coroutineScope { StartPlayTestCoroutine(formats)(this) }
    }

}
