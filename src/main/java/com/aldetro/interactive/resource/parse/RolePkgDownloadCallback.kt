/*
 * Handles completion of a role package download. It unzips the role's resource.zip into the role's
 * share directory on AppExecutors2, then saves the server config and reports the role config to
 * the listener. If unzipping fails, it removes the role directory unless this app's applied
 * wallpaper lies inside it, and reports failure. A completed basic package starts a second check
 * with RoleDownloadCallback for the full package.
 */
package com.aldetro.interactive.resource.parse

import storage.getShareDir
import android.util.Log
import download.DownloadListener
import service.ResourceConfigListener
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.role.RoleResourceDownload
import com.aldetro.interactive.utils.AppExecutors2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logError
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import app.web.util.WebContainerUtils

/**
 * 角色资源下载回调
 * @param resourceParser 资产解析器
 */
class RolePkgDownloadCallback(
    private val resourceParser: ResourceParserV2,
    private val callback: ResourceConfigListener,
) : DownloadListener {
    /**
     * 下载进度回调
     */
    override fun onProgress(downloadedSize: Long, totalSize: Long) {

    }

    override fun onDownloadCompleted(roleId: Int, serverConfig: ServerConfig) {
        // 解压，更新角色资源
        AppExecutors2.launch {
            // The archive has a fixed name inside the role directory, so extraction writes beside
            // the archive itself.
            val roleZipFile = File(getShareDir(roleId), "resource.zip")
            val unzip = if (roleZipFile.exists() && roleZipFile.isFile) {
                val roleDir = getShareDir(roleId)
                // 解压到角色目录
                val unzipped = if (roleZipFile.exists() && roleZipFile.isFile) {
                    // Any exception, including the path check below, makes the result false, so a
                    // partly extracted directory goes through the cleanup branch.
                    try {
                        ZipInputStream(FileInputStream(roleZipFile)).use { zipStream ->
                            val roleDirCanonicalPath = roleDir.canonicalPath
                            var entry = zipStream.nextEntry
                            while (entry != null) {
                                // Each entry's canonical path must equal the role directory or
                                // start with it plus a separator. For example, an entry named ../x
                                // resolves outside and aborts the whole extraction. The separator
                                // stops a sibling such as /share/12 from passing as /share/1.
                                val outFile = File(roleDir, entry.name)
                                val outCanonicalPath = outFile.canonicalPath
                                if (outCanonicalPath != roleDirCanonicalPath &&
                                    !outCanonicalPath.startsWith(roleDirCanonicalPath + File.separator)
                                ) {
                                    throw IOException("Entry is outside of the target dir: ${entry.name}")
                                }
                                if (entry.isDirectory) {
                                    outFile.mkdirs()
                                } else {
                                    // Parent directories are created because a file entry may come
                                    // without a preceding directory entry.
                                    outFile.parentFile?.mkdirs()
                                    // copyTo reads only the current entry's bytes, since
                                    // ZipInputStream stops at each entry boundary.
                                    FileOutputStream(outFile).use { zipStream.copyTo(it) }
                                }
                                zipStream.closeEntry()
                                entry = zipStream.nextEntry
                            }
                        }
                        true
                    } catch (e: Exception) {
                        Log.e("FileUtil", "解压时异常", e)
                        false
                    }
                } else {
                    false
                }
                if (unzipped) {
                    logDebug(TAG_RES_FILE, "$roleId->${roleZipFile.path}已解压")
                    true
                } else {
                    logError(TAG_RES_FILE, "解压角色资源包失败: $roleId")
                    // The directory is kept only when this app set the desktop wallpaper and that
                    // wallpaper's file is the role directory or lies inside it. An error resolving
                    // the paths counts as not in use.
                    val wallpaperService = GlobalConfigManager.getWallpaperService()
                    if (wallpaperService.isSetDeskWallpaperFromSelf()) {
                        val applyWallpaperPath = wallpaperService.getApplyWallpaperPath()
                        if (applyWallpaperPath != null) {
                            val wallpaperFile = File(applyWallpaperPath)
                            // 当前壁纸位于角色目录内时不删除该目录
                            val inUse = runCatching {
                                val wallpaperCanonicalPath = wallpaperFile.canonicalPath
                                val dirCanonicalPath = roleDir.canonicalPath
                                wallpaperCanonicalPath == dirCanonicalPath ||
                                        wallpaperCanonicalPath.startsWith(dirCanonicalPath + File.separator)
                            }.getOrDefault(false)
                            if (inUse) {
                                logWarning(TAG_RES_FILE, "壁纸正在被使用，不移除目录")
                            } else {
                                roleDir.deleteRecursively()
                            }
                        } else {
                            roleDir.deleteRecursively()
                        }
                    } else {
                        roleDir.deleteRecursively()
                    }
                    false
                }
            } else {
                logError(TAG_RES_FILE, "角色资源包不存在或不是文件: roleId:$roleId,isFile:${roleZipFile.isFile}")
                false
            }
            if (unzip) {
                // The config is saved only after a successful unzip.
                ServerConfigRepository.saveLocalConfig(roleId, serverConfig)
                // A missing role section still reports failure, even though the package was
                // extracted and the config saved.
                serverConfig.getRoleConfig()?.let { callback.onSuccess(it) } ?: callback.onFailure("解析角色配置失败")

                // 如果是基础包，需要尝试加载全量包
                if (serverConfig.isFromBasic) {
                    logMessage(TAG,"基础包下载完毕，尝试加载全量：$roleId")
                    // The full package check gets a new RoleDownloadCallback, not this listener,
                    // so the caller hears from this download only once.
                    RoleResourceDownload.checkAndUpdate(roleId, RoleDownloadCallback())
                } else {
                    logWarning(TAG, "非基础包")
                }
            } else {
                callback.onFailure("解压角色资源包失败，无法使用资源。")
            }
        }
    }

    /**
     * Failures report a fixed message, and the throwable is not passed on.
     */
    override fun onDownloadFailed(roleId: Int, error: Throwable) {
        callback.onFailure("更新角色资源包失败")
    }

    /**
     * 下载状态变更
     */
    fun onStateChanged(newState: Int) {

    }

    companion object {
        private const val TAG = "ResourceParserV2"
        private const val TAG_RES_FILE = "ResourceFile"
    }
}
