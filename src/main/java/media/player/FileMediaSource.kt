/*
 * Wraps a File as a MediaSource, which toUri turns into a file Uri.
 */
package media.player

import android.net.Uri
import java.io.File

/**
 * 文件媒体资源，用于封装一个文件对象（文件持有者）
 * 该类直接持有文件对象。
 */
class FileMediaSource(val file: File) : MediaSource {

    fun toUri(): Uri {
        return Uri.fromFile(file)
    }

}
