/*
 * Works out which resources in a server config still need fetching by comparing them with what is
 * cached on disk. collectResources flattens a config's groups, states and packages into
 * UpdateBasicResource entries, one per present video, desktop wallpaper or lockscreen wallpaper.
 * diffResources collects both configs, keeps the local entries that isResourceCached finds on disk
 * (shareUserId must be non-null once any local entry exists), and returns the server entries whose
 * id and url pair is absent locally. hasWebmWallpaper walks the same hierarchy looking for
 * wallpaper urls that end in .webm.
 */
package com.aldetro.interactive.resource.util

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.RoleSourcePkg
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.bean.UpdateBasicResource
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import types.ResourceType
import storage.getShareDir

val resourceJob: Job = Job()

/**
 * 对比服务器与本地已有的资源，找出服务器的新资源
 */
fun diffResources(
    serverConfig: ServerConfig,
    localConfig: ServerConfig,
    shareUserId: Int?
): ArrayList<UpdateBasicResource> {
    // 本地已存在资源
    val localResources: List<UpdateBasicResource> = collectResources(localConfig)
        .filter { res -> isResourceCached(shareUserId!!, res) }
    // Id and url are matched as a pair, so a changed url counts as new: local (5, a.mp4) against
    // server (5, b.mp4) puts the server entry in the diff.
    val localResourceSet = localResources.map { it.basicResource.id to it.basicResource.url }.toSet()
    // 服务器资源
    val serverResources = collectResources(serverConfig)
    // 服务器资源与本地资源对比，找出有差异的资源
    val diffResource = ArrayList<UpdateBasicResource>()
    serverResources.forEach {
        if ((it.basicResource.id to it.basicResource.url) !in localResourceSet) {
            diffResource.add(it)
        }
    }
    logDebug("ResourceUtil", "diffSize=${diffResource.size}  diffResource=$diffResource")
    return diffResource
}

fun collectResources(serverConfig: ServerConfig): ArrayList<UpdateBasicResource> {
    val result = arrayListOf<UpdateBasicResource>()
    val roleConfig = serverConfig.getRoleConfig() ?: return result
    for (groupConfig in roleConfig.groups.orEmpty()) {
        for (stateItem in groupConfig.states) {
            for (pkg in stateItem.packages) {
                // Each package adds up to three entries, in video, desktop, lockscreen order, each
                // tagged with its group and state ids.
                pkg.resources.video?.apply {
                    result.add(
                        UpdateBasicResource(
                        groupConfig.id, stateItem.id, ResourceType.VIDEOS, this)
                    )
                }
                pkg.resources.desktopWallpaper?.apply {
                    result.add(
                        UpdateBasicResource(
                        groupConfig.id, stateItem.id, ResourceType.WALLPAPER_DESK, this)
                    )
                }
                pkg.resources.lockscreenWallpaper?.apply {
                    result.add(
                        UpdateBasicResource(groupConfig.id, stateItem.id, ResourceType.WALLPAPER_LOCK, this)
                    )
                }
            }
        }
    }
    return result
}

fun isResourceCached(shareUserId: Int, resource: UpdateBasicResource): Boolean {
    val rootPath = getShareDir(shareUserId)
    // The cache path is the type folder, then the resource id, then the file name taken from the
    // url, all under the share dir for that user.
    val path = "${resource.sourceType.folderName()}/${resource.basicResource.id}/${GlobalConfigManager.getFileNameFromUrl(resource.basicResource.url)}"
    val file = File(rootPath, path)
    // An empty file counts as not cached, so it is fetched again.
    return file.exists() && file.length() > 0
}

fun hasWebmWallpaper(serverConfig: ServerConfig) : Boolean {
    val roleConfig = serverConfig.getRoleConfig() ?: return false
    for (groupConfig in roleConfig.groups.orEmpty()) {
        for (stateItem in groupConfig.states) {
            for (pkg: RoleSourcePkg in stateItem.packages) {
                // Matching ignores case, so .WEBM also counts; a missing wallpaper or url gives
                // false.
                val desk = pkg.resources.desktopWallpaper?.url?.endsWith(
                    suffix = ".webm",
                    ignoreCase = true
                ) ?: false
                if (desk) {
                    logMessage("ResourceUtil", "${pkg.resources.desktopWallpaper?.url}是webm桌面资源")
                }
                val lock = pkg.resources.lockscreenWallpaper?.url?.endsWith(
                    suffix = ".webm",
                    ignoreCase = true
                ) ?: false
                if (lock) {
                    logMessage("ResourceUtil", "${pkg.resources.lockscreenWallpaper?.url}是webm壁纸资源")
                }
                // Stops at the first package with a webm wallpaper, so later packages are neither
                // checked nor logged.
                if (desk || lock) {
                    return true
                }
            }
        }
    }
    return false
}
