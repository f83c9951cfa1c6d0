package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import java.io.File

/**
 * A plugin file config: the config path is the directory the plugin package was unpacked into,
 * and its entities are the files in it (the path itself when it is a single file).
 */
internal class EntityPluginFileProvider(private val configTrace: ConfigTrace) : EntityProvider<File> {

    override fun hasInit(): Boolean = configTrace.state.isExist()

    override fun onConfigChanged(configId: String, version: Int, path: String) {
        if (configTrace.configVersion != version || configTrace.configPath != path) {
            configTrace.configVersion = version
            configTrace.configPath = path
        }
    }

    override fun queryEntities(queryParams: EntityQueryParams): List<File> {
        if (!configTrace.state.isExist() || configTrace.configPath.isEmpty()) {
            return emptyList()
        }
        val root = File(configTrace.configPath)
        return when {
            root.isDirectory -> root.walkTopDown().filter { it.isFile }.sortedBy { it.path }.toList()
            root.exists() -> listOf(root)
            else -> emptyList()
        }
    }
}
