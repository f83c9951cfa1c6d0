package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.nearx.cloudconfig.impl.FileServiceImpl

/**
 * What a cloud config instance offers to the app: config services, update checks, components and
 * its versions.
 */
interface ICloudConfig {
    fun <T> create(service: Class<T>): T

    fun fileService(): FileServiceImpl

    fun checkUpdate(): Boolean

    fun conditions(): Map<String, String>

    fun configCodeVersion(configCode: String): Pair<String, Int>

    fun debuggable(): Boolean

    fun destroy()

    fun <T> getComponent(clazz: Class<T>): T?

    fun <T> regComponent(clazz: Class<T>, impl: T)

    fun productVersion(): Pair<String, Int>

    fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)
}
