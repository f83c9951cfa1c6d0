/*
 * Turns one role's configured resources and current state into pendant display entries, which it
 * appends to a list the caller owns. buildPendantData maps meta texts to bubbles and resolves a
 * local animation file for the role's video. It exposes that file as a FileProvider content URI
 * and grants one fixed external package read access to it. It then looks up the state code in
 * stateRules and appends one PendantData per mapped action code. All of these entries carry the
 * same play data and the same wallpaper values.
 */
package pendant

import android.content.Intent
import androidx.core.content.FileProvider
import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.PriorityDisplay
import com.aldetro.interactive.bean.config.RoleResources
import com.aldetro.interactive.bean.config.RoleState
import com.aldetro.interactive.bean.pendant.Bubble
import com.aldetro.interactive.bean.pendant.PendantData
import com.aldetro.interactive.bean.pendant.PendantPriorityDisplay
import com.aldetro.interactive.bean.pendant.Play
import com.aldetro.interactive.bean.pendant.WallpaperData
import logging.LogUtil
import storage.getShareDir
import video.VideoPathUtils
import java.io.File

object PendantShowInfoBuilder {

    /**
     * Maps a role state code to the pendant action codes it produces, so one state can yield
     * several entries; for example, "bottom_right_attach" appends two PendantData, with actions
     * "bottom_right" and "bottom".
     */
    private val stateRules = mapOf(
        "default_state" to listOf("not_in_edge"),
        "click" to listOf("action_click"),
        "long_click" to listOf("action_drag"),
        "left_attach" to listOf("left", "left_bottom"),
        "right_attach" to listOf("right", "right_bottom"),
        "top_attach" to listOf("top"),
        "bottom_attach" to listOf("bottom"),
        "bottom_left_attach" to listOf("bottom_left"),
        "bottom_right_attach" to listOf("bottom_right", "bottom"),
        "multi_click" to listOf("action_combo_click"),
        "shake_phone" to listOf("action_shake_phone"),
        "night" to listOf("action_night"),
        "low_battery" to listOf("action_low_battery"),
        "charging" to listOf("action_charging"),
        "periodic" to listOf("action_periodic"),
        "double_click" to listOf("action_double_click")
    )

    /**
     * Appends to pendantShowInfoList without clearing it. A state code absent from stateRules adds
     * nothing, but the video lookup and URI grant above still run.
     */
    fun buildPendantData(
        priorityDisplayResp: PriorityDisplay?,
        roleResources: RoleResources,
        roleStateInfo: RoleState,
        packageId: Int,
        pendantShowInfoList: ArrayList<PendantData>,
        roleId: Int
    ) {

        // Null texts or null metaText gives an empty list, so every entry then carries no bubbles.
        val metaTextList = roleResources.texts?.metaText?.map {
            Bubble(it.text,it.time)
        }
            ?: emptyList()

        val videoInfo = roleResources.video?.let { video ->
            // 本地视频文件路径：优先与 url 同名的文件，否则取第一个支持格式的文件
            val videoPath: String? = run {
                // Expected layout is shareDir(packageId)/pendantAnimation/<video.id>/. A missing
                // level logs an error and leaves the path null, so no Play is built.
                val dir = File(getShareDir(packageId), "pendantAnimation")
                if (!dir.exists()) {
                    LogUtil.e("VideoPathUtils", "视频目录不存在: " + dir.absolutePath)
                    return@run null
                }
                val idDir = File(dir, "${video.id}")
                if (!idDir.exists()) {
                    LogUtil.e("VideoPathUtils", "视频ID目录不存在: " + idDir.absolutePath)
                    return@run null
                }
                val fileName = GlobalConfigManager.getFileNameFromUrl(video.url)
                val files = idDir.listFiles()
                val supportedFormats = VideoPathUtils.supportedFormats
                // listFiles returns null when idDir is not a readable directory, and the
                // null-or-empty check below treats that as having no supported files.
                val videoFiles = files?.filter { supportedFormats.contains(it.extension) }
                if (videoFiles.isNullOrEmpty()) {
                    LogUtil.e(
                        "VideoPathUtils",
                        "目录下没有支持的视频格式" + supportedFormats + "文件: " + idDir.absolutePath + ", fileName:" + fileName
                    )
                    return@run null
                }
                val matched = videoFiles.firstOrNull { it.name == fileName }
                if (matched == null) {
                    // The fallback takes the first supported file in listFiles order, which the
                    // platform does not specify.
                    val firstPath = videoFiles.first().absolutePath
                    LogUtil.e(
                        "VideoPathUtils",
                        "目录下没有找到该文件: " + idDir.absolutePath + ", fileName:" + fileName + ", useFirst:" + firstPath
                    )
                    firstPath
                } else {
                    matched.absolutePath
                }
            }

            val isWebp = video.url.endsWith(".webp", true)
            val isWebm = video.url.endsWith(".webm", true)
            // The format comes from the URL suffix, matched case-insensitively, not from the
            // chosen local file's extension. Any other suffix gives null, so no Play is built.
            val format = if (isWebp) {
                "webp"
            } else if (isWebm) {
                "webm"
            } else {
                null
            }

            if (!videoPath.isNullOrEmpty() && format != null) {
                // For example, name "cat", id 7 and a URL ending in ".WEBP" give "cat-7.webp",
                // which is used as both name and fileName.
                val videoName = video.name + "-" + video.id + "." + format
                // getUriForFile throws IllegalArgumentException if the path lies outside the roots
                // configured for the "<packageName>.fileprovider" authority.
                val uri = FileProvider.getUriForFile(
                    GlobalConfigManager.getApplicationInstance(),
                    GlobalConfigManager.getApplicationInstance().packageName + ".fileprovider",
                    File(videoPath)
                )
                // Without this read grant, the receiving package cannot open the content URI.
                GlobalConfigManager.getApplicationInstance().grantUriPermission("com.heytap.themestore", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                LogUtil.i("PendantShowInfoBuilder", "grantPermissionToPendant videoUri:$uri")
                Play(name = videoName, fileName = videoName, uri = uri.toString())
            } else {
                null
            }
        }

        // 组装 PendantData（只组装当前符合规则的）
        val pendantCodes = stateRules[roleStateInfo.code]

        // Each entry gets its own copy of the bubble list and its own PendantPriorityDisplay, or
        // null when priorityDisplayResp is null, but all entries share one Play instance. priority
        // is set to roleId.
        pendantCodes?.forEach { code ->

            pendantShowInfoList += PendantData(
                action = code,                 // pendantCode
                priority = roleId,        // roleId
                play = videoInfo,           // video
                bubbles = ArrayList<Bubble>().apply { addAll(metaTextList) },        // metaText
                priorityDisplay = priorityDisplayResp?.let {
                    PendantPriorityDisplay(it.enabled, it.startTime, it.endTime)
                }
            ).apply {
                // Wallpapers are copied into new WallpaperData only when configured; otherwise
                // these properties are not assigned here.
                if (roleResources.desktopWallpaper != null) {
                    val desktopWallpaper = roleResources.desktopWallpaper!!
                    deskTopWallpaper = WallpaperData(desktopWallpaper.id, desktopWallpaper.name, desktopWallpaper.url)
                }
                if (roleResources.lockscreenWallpaper != null) {
                    val lockscreenWallpaper = roleResources.lockscreenWallpaper!!
                    lockScreenWallpaper =
                        WallpaperData(lockscreenWallpaper.id, lockscreenWallpaper.name, lockscreenWallpaper.url)
                }
            }
        }
    }
}
