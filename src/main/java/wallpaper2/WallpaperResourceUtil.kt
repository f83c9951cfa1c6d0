/*
 * Finds a wallpaper's local image or video file under shareDir(i)/wallpapers/<wallpaper.id>/. It
 * returns null when either directory is missing, the listing fails, or no file has an image or
 * video extension.
 */
package wallpaper2

import app.player.MediaTypes
import app.web.util.WebContainerUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.BasicResource
import log.LogUtil
import storage.getShareDir
import java.io.File

/**
 * 本地壁纸资源处理，有固定的目录结构
 */
object WallpaperResourceUtil {
    val extensions = MediaTypes.imageExtensions
    val altExtensions = MediaTypes.videoExtensions

    fun findWallpaperFile(i: Int, wallpaper: BasicResource): File? {
        val file = File(getShareDir(i),"wallpapers")
        if (!file.exists()) {
            LogUtil.w("WallpaperResourceUtil", "dir not exists $i")
            return null
        }

        val idDir = File(file, "${wallpaper.id}")
        if (!idDir.exists()) {
            LogUtil.w("WallpaperResourceUtil", "idDir not exists ${wallpaper.id} $i")
            return null
        }

        val fileArray = idDir.listFiles()
        // listFiles returns null when idDir is not a directory or cannot be read.
        if (fileArray == null) {
            LogUtil.w("WallpaperResourceUtil", "files is null")
            return null
        }

        val matchFiles = ArrayList<File>()
        // File.extension is the text after the last dot, and it is compared exactly. For example,
        // "bg.jpg" is kept only if either extension list holds "jpg" in that case.
        fileArray.forEach { file ->
            if (extensions.contains(file.extension)
                || altExtensions.contains(file.extension)
            ) {
                matchFiles.plusAssign(file)
            }
        }

        val name = GlobalConfigManager.getFileNameFromUrl(wallpaper.url)
        // Prefer the file named GlobalConfigManager.getFileNameFromUrl(wallpaper.url); otherwise take the first image or video file
        // in listFiles order, which is unspecified. Null when nothing matches.
        val result = matchFiles.firstOrNull {
            LogUtil.d("WallpaperResourceUtil", "check name:" + it.name + ", " + name)
            it.name == name
        } ?: matchFiles.firstOrNull()
            .also { LogUtil.w("WallpaperResourceUtil", "没有找到${name}文件，选择${it?.name}") }


        return result
    }

}
