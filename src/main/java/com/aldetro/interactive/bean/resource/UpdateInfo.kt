/*
 * Pairs a pending update's byte size and config-change flag with the ServerConfig it came from.
 */
package com.aldetro.interactive.bean.resource

import com.aldetro.interactive.core.utils.FileSizeUtils

data class UpdateInfo(
    val updateSize: Long,
    val hasConfigChanged: Boolean = false,
    val serverConfig: ServerConfig
) {
    override fun toString(): String {
        // The size appears both raw and formatted, and serverConfig is left out of the string.
        val formatSize = FileSizeUtils.formatFileSize(updateSize)
        return "updateSize:" + updateSize + ", hasConfigChanged:" + hasConfigChanged +
                ", formatSize:" + formatSize
    }
}
