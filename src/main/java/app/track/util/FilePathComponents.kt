package app.track.util

import java.io.File

/**
 * A path split into its root (drive, UNC share or separator, possibly empty) and the segments
 * after it.
 */
data class FilePathComponents(val root: File, val segments: List<File>) {
    val isRooted: Boolean
        get() = root.path.isNotEmpty()

    val size: Int
        get() = segments.size
}
