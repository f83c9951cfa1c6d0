package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalConfigControl
import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * The global config shared by every app: the backup upload domains of BIZ and TECH data and the
 * ntp host, fetched once per process through a GlobalConfigControl. Values are kept in
 * GlobalConfigManager (pluginName, pluginVersion, pluginPath) and stay blank until they arrived.
 */
object RemoteGlobalConfigManager {

    /** Backup upload domain of BIZ data. */
    @JvmStatic
    val pluginName: String
        get() = GlobalConfigManager.pluginName

    /** Backup upload domain of TECH data. */
    @JvmStatic
    val pluginVersion: String
        get() = GlobalConfigManager.pluginVersion

    internal val globalConfigControl: GlobalConfigControl?
        get() = GlobalConfigManager.configController

    /** Subscribes to the global config; a second call does nothing. */
    @Synchronized
    fun init(isTest: Boolean) {
        if (GlobalConfigManager.configController != null) {
            return
        }
        val control = GlobalConfigControl(isTest)
        GlobalConfigManager.configController = control
        control.globalConfigDisposable = control.control
            .from(control.globalConfigName)
            .defaultValue(emptyList<GlobalConfigEntity>())
            .observableList(GlobalConfigEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(GlobalConfigQueryCallback(isTest), { error: Throwable ->
                TrackUtils.logger.d("RemoteGlobalConfigManager", "isTestDevice=[$isTest] query globalConfig error: $error", null)
            })
    }

    /** Takes the known keys out of a received global config. */
    fun apply(isTest: Boolean, result: List<*>) {
        result.filterIsInstance<GlobalConfigEntity>().forEach {
            when (it.key) {
                KEY_BIZ_BACKUP_DOMAIN -> {
                    GlobalConfigManager.pluginName = it.value
                    ConfigParseLogger.bizBackupDomainLogger.invoke()
                }
                KEY_TECH_BACKUP_DOMAIN -> {
                    GlobalConfigManager.pluginVersion = it.value
                    ConfigParseLogger.techBackupDomainLogger.invoke()
                }
                KEY_NTP_HOST -> {
                    GlobalConfigManager.pluginPath = it.value
                    ConfigParseLogger.ntpHostLogger.invoke()
                }
            }
        }
    }

    const val KEY_BIZ_BACKUP_DOMAIN = "bizBackupDomain"
    const val KEY_TECH_BACKUP_DOMAIN = "techBackUpDomain"
    const val KEY_NTP_HOST = "ntpHost"
}
