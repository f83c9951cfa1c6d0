/*
 * Declares the build and environment settings the app reads: version data, package details, the
 * debug flag and base URLs. It also declares a current environment that can be set and is chosen
 * from envList.
 */
package com.aldetro.interactive.service.build

import android.content.Context
import base.BaseService
import config.BuildConfigProvider

interface BuildArgsService : BaseService, BuildConfigProvider {
    override fun getVersionName(): String

    val baseUrl: String
    override fun getPackageName(): String
    override fun isDebug(): Boolean

    override fun getVersionCode(): String
    override fun getPackageTime(): String
    fun getAppVersionFlag(): String
    override fun getCurrentEnv(): String

    override fun setCurrentEnv(env: String)
    val galvoZaBaseUrl: String
    /**
     * Each entry is an EnvConfig for one selectable environment.
     */
    val envList: List<EnvConfig>

    override fun init(context: Context)
}
