/*
 * Copies the content behind a Uri into a local file through the app's ContentResolver, deleting
 * any old file and creating parent folders first; failures are logged, not thrown.
 */
package app.pendant2

import android.net.Uri
import android.util.Log
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import platform.PlatformApiProvider2
import java.io.File
import java.io.FileOutputStream

/**
 * URI转文件工具类
 */
object UriFileCopier {

    /**
     * 复制URI对应的文件到本地
     */
    @JvmStatic
    fun Uri.copyUriToFile(file: File) {
        runCatching {
            // When the resolver gives no stream, the method leaves the file untouched and logs
            // nothing.
            val inputStream = GlobalConfigManager.getApplicationInstance().contentResolver.openInputStream(this@copyUriToFile) ?: return
            inputStream.use { input ->
                if (file.exists()) file.delete()
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { output -> input.copyTo(output) }
                "文件已复制到本地: ${file.absolutePath}"
            }
        }.onFailure { e ->
            Log.w(PlatformApiProvider2.tagPrefix + "FileProviderUtils", "复制URI文件失败,可能是资源进程没有启动导致的: $e")
        }
    }
}
