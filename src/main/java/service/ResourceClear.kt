package service

import java.io.File

/**
 * Takes files and folders that are no longer needed; they are deleted later, when nothing uses
 * them any more.
 */
interface ResourceClear {
    fun clearFiles(vararg files: File)

    fun clearPaths(vararg path: String)
}
