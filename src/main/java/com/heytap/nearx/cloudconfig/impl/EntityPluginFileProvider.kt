package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import java.io.File

/**
 * A plugin file config: the config path is the directory the plugin package was unpacked into,
 * and its entities are the files in it (the path itself when it is a single file).
 */
internal class EntityPluginFileProvider(configTrace: ConfigTrace) : FileEntityProvider(configTrace) {
    override fun files(root: File): List<File> = when {
        root.isDirectory -> root.walkTopDown().filter { it.isFile }.sortedBy { it.path }.toList()
        root.exists() -> listOf(root)
        else -> emptyList()
    }
}
