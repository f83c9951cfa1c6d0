package com.aldetro.interactive.service.build

import android.content.Context
import base.BaseService
import config.BuildConfigProvider

interface BuildArgsService : BaseService, BuildConfigProvider {
    override val versionName: String

    override val baseUrl: String
    override val packageName: String
    override val isDebug: Boolean

    override val versionCode: String
    override val packageTime: String
    val appVersionFlag: String
    /**
     * This is the only writable property; all others are read-only.
     */
    override var currentEnv: String
    override val galvoZaBaseUrl: String
    /**
     * This is declared here rather than inherited from BuildConfigProvider.
     */
    val envList: List<EnvConfig>

    override fun init(context: Context)
}
