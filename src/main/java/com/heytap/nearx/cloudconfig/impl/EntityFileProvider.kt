package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.isExist
import java.io.File

/**
 * A file config: its entity is the config file itself, at the path of the version in use.
 */
internal class EntityFileProvider(configTrace: ConfigTrace) : FileEntityProvider(configTrace) {
    override fun files(root: File): List<File> = if (root.exists()) listOf(root) else emptyList()
}

/** The file-based configs' common part: follows the path of the version in use and lists its files. */
internal abstract class FileEntityProvider(private val configTrace: ConfigTrace) : EntityProvider<File> {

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
        return files(File(configTrace.configPath))
    }

    protected abstract fun files(root: File): List<File>
}
