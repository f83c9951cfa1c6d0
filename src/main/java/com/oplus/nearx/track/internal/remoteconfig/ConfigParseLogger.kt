/*
 * Invokable loggers whose log line text is picked by type and embeds a GlobalConfigManager
 * property; the companion keeps one shared instance each for types 0, 1 and 2.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * Logs a successfully parsed global config value; [type] selects which value.
 */
class ConfigParseLogger(val type : Int) : () -> Unit {
    companion object{
        val bizBackupDomainLogger = ConfigParseLogger(0)
        val techBackupDomainLogger = ConfigParseLogger(1)
        val ntpHostLogger = ConfigParseLogger(2)
    }
    /**
     * Computed on every read, so each invoke shows the property's current value; any type besides
     * 0 and 1, such as 5, gets the ntpHost text.
     */
    private val logFormat: String
        get() = when(type){
            0 -> "globalConfig parse bizBackupDomain success = [${GlobalConfigManager.pluginName}]"
            1 -> "globalConfig parse techBackUpDomain success = [${GlobalConfigManager.pluginVersion}]"
            else -> "globalConfig parse ntpHost success = [${GlobalConfigManager.pluginPath}]"
        }
    override fun invoke() {
        TrackUtils.log(
            "RemoteGlobalConfigManager",
            logFormat,
            null
        )
    }

}
