/*
 * Reads pendant display data cached as JSON under KEY_PENDANT_DATA in PendantPrefs and maps an
 * action to a Play whose video exists in the ai_desk_pendant_videos cache folder. getAvailablePlay
 * filters each resource's entries through getAvailableFile, which builds the path with
 * getPendantVideoFile and keeps only real files. Errors are logged and give null rather than being
 * thrown.
 */
package app.pendant2

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.pendant.PendantResource
import com.aldetro.interactive.bean.pendant.PendantShowInfo
import com.aldetro.interactive.bean.pendant.Play
import platform.PlatformApiProvider2
import java.io.File

/**
 * 挂件资源助手
 */
object PendantResourceHelper {

    /**
     * 获取缓存的挂件数据
     */
    @JvmStatic
    fun getCachedPendantData(): PendantShowInfo? {
        // Any exception while parsing is logged and gives null, as does a null parse result.
        return runCatching {
            (PlatformApiProvider2.jsonToObject(PendantShowInfo::class.java, PendantPrefs.getPref("KEY_PENDANT_DATA")) as PendantShowInfo?)
        }.onFailure {
            WebInsetsHelper.error(PlatformApiProvider2.tagPrefix, "PendantResourceHelper", "getCachedPendantData error:$it")
        }.getOrNull()
    }

    /**
     * 获取挂件视频文件
     */
    @JvmStatic
    fun getPendantVideoFile(fileName: String): File? {
        return runCatching {
            // Falls back to the app cache directory when GlobalConfigManager.cacheDir is null. The returned file need not
            // exist yet.
            val videosDir = File(GlobalConfigManager.cacheDir ?: GlobalConfigManager.getApplicationInstance().cacheDir, "ai_desk_pendant_videos")
            File(videosDir, fileName)
        }.onFailure {
            WebInsetsHelper.error(PlatformApiProvider2.tagPrefix, "FileProviderUtils", "getFile error:${it.message}")
        }.getOrNull()
    }

    /**
     * 获取指定动作下可用的播放数据
     */
    @JvmStatic
    fun PendantShowInfo?.getAvailablePlay(action: String): Play? {
        if (this != null) {
            // Resources are tried in order, and the first with a matching entry decides the
            // result. This holds even when getPendantData gives null there, in which case no
            // warning is logged.
            pendantResources?.forEach { pendantResources: PendantResource ->
                pendantResources.pendantDataList?.let { pendantDataList ->
                    pendantDataList.filter {
                        // An entry matches on the exact action, and only when its Play resolves to
                        // a file on disk.
                        it.action == action && it.play?.getAvailableFile() != null
                    }.takeIf {
                        it.isNotEmpty()
                    }?.let { return getPendantData(pendantResources, it)?.play }
                }
            }
        }
        // Reached for a null receiver or when no resource has a matching entry.
        WebInsetsHelper.warn(PlatformApiProvider2.tagPrefix, "PendantResourceHelper", "getAvailablePlay is null,action:$action")
        return null
    }

    /**
     * 获取可用的本地文件
     */
    @JvmStatic
    fun Play.getAvailableFile(): File? {
        // Null covers a path error and a file that is not on disk; an empty name gives the folder,
        // which is no file either.
        return getPendantVideoFile(availableFileName)?.let {
            if (it.isFile) it else null
        }
    }
}
