package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The file configs of a cloud config instance: the providers of file and plugin file configs are
 * watched here, so the app can read the current file(s) of a config by its code.
 */
class FileServiceImpl {

    private val providers = CopyOnWriteArrayList<EntityProvider<*>>()
    private val codes = HashMap<EntityProvider<*>, String>()

    fun watch(provider: EntityProvider<*>, configCode: String = "") {
        if (provider is FileEntityProvider) {
            providers.addIfAbsent(provider)
            synchronized(codes) { codes[provider] = configCode }
        }
    }

    /**
     * The current files of the config [configCode] (empty while it has none).
     */
    fun files(configCode: String): List<File> {
        val provider = synchronized(codes) { codes.entries.lastOrNull { it.value == configCode }?.key } ?: return emptyList()
        return provider.queryEntities(EntityQueryParams(configCode)).filterIsInstance<File>()
    }

    fun clear() {
        providers.clear()
        synchronized(codes) { codes.clear() }
    }
}
