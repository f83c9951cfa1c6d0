package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.impl.EntityDBProvider
import com.heytap.nearx.cloudconfig.impl.EntityFileProvider
import com.heytap.nearx.cloudconfig.impl.EntityPluginFileProvider

/**
 * Reads the entities of one config from its local copy, and follows the copy as new versions come.
 */
interface EntityProvider<out T> {

    fun hasInit(): Boolean

    fun onConfigChanged(configId: String, version: Int, path: String)

    fun queryEntities(queryParams: EntityQueryParams): List<T>

    interface Factory<T> {
        fun newEntityProvider(context: Context, configTrace: ConfigTrace): EntityProvider<T>
    }

    companion object {
        /**
         * Picks the provider by the config's type: 2 a file config, 3 a plugin file config,
         * anything else a database config.
         */
        @JvmField
        val DEFALUT: Factory<Any> = object : Factory<Any> {
            @Suppress("UNCHECKED_CAST")
            override fun newEntityProvider(context: Context, configTrace: ConfigTrace): EntityProvider<Any> =
                when (configTrace.configType) {
                    2 -> EntityFileProvider(configTrace)
                    3 -> EntityPluginFileProvider(configTrace)
                    else -> EntityDBProvider(context, configTrace)
                } as EntityProvider<Any>
        }
    }
}
