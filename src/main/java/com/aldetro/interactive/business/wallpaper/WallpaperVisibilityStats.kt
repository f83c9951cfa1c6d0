/*
 * Reports wallpaper analytics through TrackUtils stat events. The listener commits an
 * "aipets_view" event each time a wallpaper becomes visible with a non-empty file name. The event
 * carries a wallpaper type taken from the file name and the cached role id. The listener ignores
 * desk-server and file-change callbacks and declares an empty call key that is not call-once. The
 * nested reporter commits player errors with file paths made relative to the app's "share"
 * directory, and logs a separate event whenever that directory has to fall back to internal
 * storage.
 */
package com.aldetro.interactive.business.wallpaper

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils
import java.io.File

/**
 * 壁纸可见性埋点统计
 */
class WallpaperVisibilityStats: WallpaperEventListener {
    override fun onDeskServerStateChanged(active: Boolean) {
    }

    override fun callKey(): String {
       return ""
    }

    override fun callOnce(): Boolean {
        return false
    }

    override fun onWallpaperVisibleChange(visible: Boolean, fileName: String) {
        UrlJumpHandler.logDebug(
            "WallpaperStat",
            "onWallpaperVisibleChange visible:$visible"
        )
        // Hidden transitions and empty file names commit nothing, so only a visible wallpaper with
        // a known file produces an event.
        if (!visible) return
        if (fileName.isEmpty()) return
        // Compares the whole name exactly and case-sensitively. "backup.mp4" gives 0, while
        // "a.mp4" or "dir/backup.mp4" gives 1.
        val wallpaperType = if (fileName.equals("backup.mp4")) 0 else 1
        val stat = TrackUtils.getStatComponent2().event("aipets_view")
        stat.put("page_id", "screen_wallpaper")
        stat.params["wallpaper_type"] = wallpaperType
        // When no role id is cached, 0 is sent, so the event always carries a role_id.
        stat.params["role_id"] = WebContainerUtils.getResourceService().getCachedRoleId() ?: 0
        stat.commit()
    }

    override fun onFileChange(fileName: String) {

    }
    /**
     * 动态壁纸播放器错误上报类
     */
    object WallpaperErrorReporter {

        /**
         * 提取壁纸文件的逻辑路径（去除share目录前缀）
         *
         * 例如:
         * - 输入: "/data/.../files/share/backcover/xxx.mp4"
         * - 输出: "/backcover/xxx.mp4"
         */
        @JvmStatic
        fun resolveSharePath(filePath: String): String {
            // getExternalFilesDir returns null when shared storage is unavailable; the run block
            // then substitutes filesDir/share.
            val sharePathObj = GlobalConfigManager.getApplicationInstance().getExternalFilesDir("share")
                ?: run {
                    UrlJumpHandler.logWarning("ResourceFile", "使用内部存储兜底：share")
                    // This fallback event is committed on every call that reaches it, so each
                    // error report made without external storage adds one.
                    val stat = TrackUtils.getStatComponent2().defaultEvent()
                    stat.put("resource_internal_type", "share")
                    stat.commit()
                    File(GlobalConfigManager.getApplicationInstance().filesDir, "share")
                }
            val sharePrefix = sharePathObj.path
            // For example, with prefix "/x/files/share", the path "/x/files/share/backcover/a.mp4"
            // becomes "/backcover/a.mp4". A path outside the prefix is returned unchanged.
            return if (sharePrefix.isNotEmpty() && filePath.startsWith(sharePrefix)) {
                filePath.removePrefix(sharePrefix)
            } else {
                filePath
            }
        }
        /**
         * 上报播放错误事件
         */
        @JvmStatic
        fun reportPlayerError(errorType: Int, errorCode: Int, extra: String, filePath: String) {
            val logicPath = resolveSharePath(filePath)
            val stat = TrackUtils.getStatComponent2().defaultEvent()
            // The error type and code go into params as numbers, while extra and the path go
            // through put.
            stat.params["player_error_type"] = errorType
            stat.params["player_error_code"] = errorCode
            stat.put("player_error_extra", extra)
            stat.put("wallpaper_error_path", logicPath)
            stat.commit()
        }
    }

}
