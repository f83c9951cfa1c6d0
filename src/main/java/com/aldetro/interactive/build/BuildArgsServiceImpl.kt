package com.aldetro.interactive.build

import android.content.Context
import app.intent.UrlJumpHandler
import com.aldetro.interactive.service.build.BuildArgsService
import com.aldetro.interactive.service.build.EnvConfig
import json2.JsonUtils
import storage.SpManager

/** 服务基址：EnvConfig 中的 baseUrl、galvoZaBaseUrl，环境切换与持久化 */
class BuildArgsServiceImpl : BuildArgsService {

    override var envList: List<EnvConfig> = emptyList()
        private set

    private var mCurrentEnvCode: String = ""

    /**
     * The "interactive.server" setting (a system property: the base URL of the stand-in backend in stubs/backend)
     * wins over the env list (the task wall page is its "taskwall/"). Falls back to an empty string before init or when the current code matches no entry.
     */
    override val baseUrl: String
        get() = System.getProperty(SERVER_SETTING)?.takeIf { it.isNotBlank() }
            ?: envList.firstOrNull { it.code == mCurrentEnvCode }?.baseUrl ?: ""

    override val galvoZaBaseUrl: String
        get() = System.getProperty(SERVER_SETTING)?.takeIf { it.isNotBlank() }?.let { it + "taskwall/" }
            ?: envList.firstOrNull { it.code == mCurrentEnvCode }?.galvoZaBaseUrl ?: ""

    override fun init(context: Context) {
        // 读取环境编码
        val list = JsonUtils.fromJsonType<List<EnvConfig>>("[{\"name\":\"开发环境\",\"code\":\"DEV\",\"baseUrl\":\"http://10.117.235.67:8080/\",\"isDefault\":false,\"taskWallBaseUrl\":\"https://pay-test.example\"},{\"name\":\"测试环境\",\"code\":\"TEST\",\"baseUrl\":\"https://api-test.example/\",\"isDefault\":true,\"taskWallBaseUrl\":\"https://pay-test.example\"},{\"name\":\"预发布环境\",\"code\":\"PRE\",\"baseUrl\":\"https://api.example/bhw/\",\"isDefault\":false,\"taskWallBaseUrl\":\"https://pay-pre.example\"},{\"name\":\"生产环境\",\"code\":\"RELEASE\",\"baseUrl\":\"https://api.example/\",\"isDefault\":false,\"taskWallBaseUrl\":\"https://pay.example\"}]", EnvListTypeToken().type) as List<EnvConfig>?
        envList = list ?: emptyList()
        val defaultCode = if (isDebug()) {
            // The list must be non-empty; first() throws otherwise.
            envList.firstOrNull { it.isDefault }?.code ?: envList.first().code
        } else {
            // Throws if no entry has code RELEASE. Because isDebug() returns false, this branch
            // always runs.
            envList.first { it.code == "RELEASE" }.code
        }
        // A saved code no longer in envList is discarded in favour of the default.
        val resolvedCode = (SpManager.envSp.getString("current_env", defaultCode) ?: defaultCode).let { saved ->
            if (envList.any { it.code == saved }) saved else defaultCode
        }
        UrlJumpHandler.logMessage("BuildArgsServiceImpl", "init: resolvedCode=$resolvedCode, defaultCode=$defaultCode, commit:${getAppVersionFlag()}")
        // Also writes the resolved code back to storage, replacing any stale saved value.
        setCurrentEnv(resolvedCode)

    }

    override fun isDebug(): Boolean = false

    override fun getAppVersionFlag(): String = "2e418e9"

    override fun getPackageName(): String = "com.example.screenpal"

    override fun getPackageTime(): String = "2026-3-30"

    override fun getVersionCode(): String = "5"

    override fun getVersionName(): String = "0.0.5"

    /**
     * Any code is accepted without checking envList. An unknown code makes baseUrl and
     * galvoZaBaseUrl empty.
     */
    override fun setCurrentEnv(env: String) {
        mCurrentEnvCode = env
        SpManager.envSp.putString("current_env", env)
    }

    override fun getCurrentEnv(): String = mCurrentEnvCode

    companion object {
        /** The setting that points the app at a server of this machine (base URL ending in '/'). */
        const val SERVER_SETTING = "interactive.server"
    }
}
