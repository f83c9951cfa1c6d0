/*
 * Plugin entry point the host drives. onCreate hands the host application, plugin context and
 * files dir to GlobalConfigManager, then sets up the theme SDK and the pendant state manager.
 * onLoad reads a JSON list of decorations and starts the pendant service only when the list holds
 * a pendant entry. onLogout stops that service. getProxyConfig points the host's container service
 * at PendantService, and log lines in onLoad and onLogout carry the prefix set in onCreate.
 */
package com.aldetro.interactive.client

import android.util.Log
import appres.StringIds
import com.heytap.themestore.decorplugin.plugin.PluginApplication
import com.nearme.themespace.decor.proto.DecorInfo
import com.nearme.themespace.decor.proto.DecorType
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.pendant.PendantIpcHelper
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.pendant.manager.PendantStatConfig
import com.aldetro.interactive.pendant.service.PendantService
import com.aldetro.interactive.pendant.service.PendantServiceHelper
import com.aldetro.interactive.themestore.ThemeSdkProvider
import annotations.JsApiExport
import com.google.gson.reflect.TypeToken
import platform.PlatformApiProvider2
import platform.PlatformApiProvider2.Companion.tagPrefix as logTagPrefix

@JsApiExport
class MyPluginApplication : PluginApplication() {

    /**
     * Single-entry map whose key is the host-side service class name and whose value is the plugin
     * class that stands in for it.
     */
    override fun getProxyConfig(): Map<String, String> {
        return mapOf(
            // 宿主容器服务映射到挂件服务
            *arrayOf("com.heytap.themestore.decorplugin.host.PluginContainerService" to PendantService::class.java.name)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the first log call so every message below carries the prefix.
        logTagPrefix = "ZYPdt-"
        WebInsetsHelper.logi(logTagPrefix, TAG, "onCreate")
        // Set 0 to reset status when plugin onCreate
        PendantServiceHelper.serviceState.set(0)
        GlobalConfigManager.application = getHostApplication()
        GlobalConfigManager.pluginContext = pluginContext
        GlobalConfigManager.cacheDir = plugFilesDir
        // The version literal here matches the one in the state config below, so change both
        // together.
        ThemeSdkProvider.init("com.example.screenpal", "0.0.5", getPluginContext().getString(StringIds.app_name))
        // A failure in state-manager setup is logged and swallowed, so onCreate still finishes and
        // logs its end.
        runCatching {
            PendantStateManager.getInstance().init(PendantStatConfig().apply {
                appVersion = "0.0.5"
            })
        }.onFailure {
            WebInsetsHelper.loge(logTagPrefix, TAG, "init state error: ${it.message}")
        }
        WebInsetsHelper.logi(logTagPrefix, TAG, "onCreate end")
    }

    fun onLoad(json: String): Boolean {
        runCatching {
            // The anonymous TypeToken subclass keeps the generic List<DecorInfo> type, which a
            // plain class literal would lose to erasure.
            val decorType = object: TypeToken<List<DecorInfo>>(){}.type
            val decorInfo = PlatformApiProvider2.jsonToType(json, decorType) as List<DecorInfo>
            Log.i(logTagPrefix + TAG, "onLoad: json=$json, size=${decorInfo.size}")
            // Takes the first entry whose numeric decorType equals the PENDANT enum's ordinal.
            // Later pendant entries are ignored, and if there is no match the service is left
            // alone.
            val pendantDecor = decorInfo.find { it.decorType == DecorType.PENDANT.ordinal }
            val isNull = pendantDecor == null
            Log.i(logTagPrefix + TAG, "pendantDecor is null? $isNull")
            pendantDecor?.run {
                PendantServiceHelper.ensureRunning()
            }
        }.onFailure {
            WebInsetsHelper.loge(logTagPrefix, TAG, "onLoad failed:$it")
        }
        // Returns true even when parsing failed, so errors show only in the log.
        return true
    }

    fun onLogout() {
        Log.i(logTagPrefix + TAG, "onLogout")
        // 停止挂件进程
        PendantIpcHelper.stopPendantService(pluginContext)
    }

    companion object {
        private const val TAG = "MyPluginApplication"
    }
}
