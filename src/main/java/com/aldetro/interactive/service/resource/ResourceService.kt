/*
 * Contract of the role resource module. Several calls take a nullable role id, and the calls that
 * check, load or test data are suspend functions.
 */
package com.aldetro.interactive.service.resource

import base.BaseService
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.bean.resource.UpdateInfo
import com.aldetro.interactive.bean.resource.VideoFormat
import service.DownloadListener
import service.ResourceClear
import service.ResourceConfigListener

/**
 * Role resources: download, update, cache and the current role.
 */
interface ResourceService : BaseService {
    /**
     * This overload is scoped to one role; the next one takes no role id.
     */
    fun removeDownloadListener(roleId: Int, listener: DownloadListener)

    fun removeDownloadListener(listener: DownloadListener)

    fun addResourceConfigListener(listener: ResourceConfigListener)

    fun cancelUpdate(roleId: Int?)

    /**
     * Suspends while checking; progress and results go to the listener.
     */
    suspend fun checkAndUpdate(roleId: Int?, listener: DownloadListener)

    fun checkDeleteCache(roleId: Int?)

    fun checkIsDownloading(roleId: Int): Boolean

    fun getCachedRoleId(): Int?

    fun getPackageIds(roleId: Int): List<Int>

    fun getResourceClear(): ResourceClear

    /**
     * Returns null when no update info is available.
     */
    suspend fun getUpdateInfo(roleId: Int?): UpdateInfo?

    fun hasBaseResource(roleId: Int): Boolean

    /**
     * The server config may be null.
     */
    fun loadOrUpdateResources(roleId: Int, serverConfig: ServerConfig?)

    suspend fun loadPackageIds(roleId: Int)

    fun loadRoleResources(roleId: Int, callback: ResourceConfigListener)

    fun refreshRule()

    fun removeResourceConfigListener(listener: ResourceConfigListener)

    fun updateRoleFileCache(roleId: Int)

    /**
     * Returns one flag for each tested format.
     */
    suspend fun videoFormatTest(formats: List<VideoFormat>): Map<VideoFormat, Boolean>
}
