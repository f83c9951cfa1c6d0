/*
 * Runs one-time tracker setup. It first records the channel's config and the app id in the common
 * database, then wires the remote configuration module. A single test-device flag is derived and
 * passed to every control and callback. One global-domain stream and four app streams (app config,
 * flexible config, event rules and event blacklist) are subscribed on the io scheduler, and each
 * returned disposable is kept on its control. After both controls are attached to
 * remoteConfigManager and the first-request flag is loaded, EventRuleHandler is installed as
 * listener and the worker is started last.
 */
package com.oplus.nearx.track

import app.storage.PreferenceStoreProvider
import com.heytap.nearx.cloudconfig.AreaHostService
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.AppConfigUpdateCallback
import com.oplus.nearx.track.internal.remoteconfig.EventRuleErrorCallback
import com.oplus.nearx.track.internal.remoteconfig.EventRuleUpdateCallback
import com.oplus.nearx.track.internal.remoteconfig.BlackEventRuleCallback
import com.oplus.nearx.track.internal.remoteconfig.FlexibleConfigUpdateCallback
import com.oplus.nearx.track.internal.remoteconfig.GlobalDomainUpdateCallback
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.remoteconfig.control.AppConfigControl
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalDomainControl
import com.oplus.nearx.track.internal.remoteconfig.control.SubscribeErrorLogger
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.TrackUtils

/**
 * EventRuleHandler is constructed with this action, and EventCacheUpdateAction reads
 * handler.owner.tracker. The tracker is therefore reached from outside this class.
 */
class RemoteConfigInitAction(
    val tracker: NearXTracker,
    private val config: NearXTracker.EventChannel
) : () -> Unit {
    override fun invoke() {
        //1. 初始化 common DB
        val commonDao =
            TrackCommonDbManager.getCommonDao()
        val appId = tracker.appId
        // The channel config is passed through TrackUtils.formatJson before it is saved with the
        // channel's appKey under this appId.
        val configJson = TrackUtils.formatJson(config.config)
        commonDao.saveAppConfig(
            AppConfig(0L, appId, config.appKey, configJson)
        )
        // Both database writes complete before any of the subscriptions below are created.
        TrackCommonDbManager.getCommonDao().saveAppIds(
            AppIds(
                appId = tracker.appId
            )
        )
        // 2. 初始化远程控制模块
        val remoteConfigManager = tracker.remoteConfigManager
        // Either the global scan preference or ContentConfig.isTestMode turns test-device mode on.
        // The preference defaults to false, so with neither set the flag is false.
        val isTestDevice = PreferenceStoreProvider.getGlobalPreferences().getBoolean(
            "enableScanTestDeviceMode", false
        ) || ContentConfig.isTestMode

        // All controls and log lines from here on use the manager's appId rather than
        // tracker.appId.
        val managerAppId = remoteConfigManager.appId
        TrackUtils.logger.log(
            "RemoteConfigManager",
            "appId=[$managerAppId] init appConfig starting... isTestDevice=[$isTestDevice]",
            null
        )
        // 全局域名配置
        val globalDomainControl = GlobalDomainControl(managerAppId, isTestDevice)
        val globalDomainCallback = GlobalDomainUpdateCallback(remoteConfigManager, isTestDevice)
        // Hosts are observed through AreaHostService for the control's domain name. Errors go to
        // the fixed GLOBAL_DOMAIN_ERROR logger, and the disposable stays reachable from the
        // control.
        globalDomainControl.domainDisposable = globalDomainControl.control
            .create(AreaHostService::class.java, globalDomainControl.domainName, 1)
            .observeHosts()
            .subscribeOn(Scheduler.io())
            .subscribe(globalDomainCallback, SubscribeErrorLogger.GLOBAL_DOMAIN_ERROR)
        remoteConfigManager.primaryControl = globalDomainControl
        // 应用配置、灵活配置、事件规则与事件黑名单
        val appConfigControl = AppConfigControl(managerAppId, isTestDevice)
        val appConfigCallback = AppConfigUpdateCallback(remoteConfigManager, isTestDevice)
        // Each app stream names its key, a default value (an empty entity or an empty list) and
        // the entity type it maps to.
        appConfigControl.appConfigDisposable = appConfigControl.control
            .from(appConfigControl.appConfigKey)
            .defaultValue(AppConfigEntity())
            .observable(AppConfigEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(appConfigCallback, SubscribeErrorLogger.APP_CONFIG_ERROR)
        val flexibleCallback = FlexibleConfigUpdateCallback(remoteConfigManager, isTestDevice)
        appConfigControl.appFlexibleDisposable = appConfigControl.control
            .from(appConfigControl.appFlexibleConfigKey)
            .defaultValue(AppConfigFlexibleEntity())
            .observable(AppConfigFlexibleEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(flexibleCallback, SubscribeErrorLogger.APP_FLEXIBLE_ERROR)
        val eventRuleCallback = EventRuleUpdateCallback(remoteConfigManager, isTestDevice)
        val eventRuleErrorCallback = EventRuleErrorCallback(remoteConfigManager, isTestDevice)
        // Event rules are the only stream with an error callback built from the manager and the
        // test flag. The other streams use a shared SubscribeErrorLogger.
        appConfigControl.eventRuleDisposable = appConfigControl.control
            .from(appConfigControl.eventRuleKey)
            .defaultValue(emptyList<EventRuleEntity>())
            .observableList(EventRuleEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(eventRuleCallback, eventRuleErrorCallback)
        val blackEventCallback = BlackEventRuleCallback(remoteConfigManager, isTestDevice)
        appConfigControl.blackListDisposable = appConfigControl.control
            .from(appConfigControl.blackListKey)
            .defaultValue(emptyList<EventBlackEntity>())
            .observableList(EventBlackEntity::class.java)
            .subscribeOn(Scheduler.io())
            .subscribe(blackEventCallback, SubscribeErrorLogger.BLACK_LIST_ERROR)
        remoteConfigManager.secondaryControl = appConfigControl
        // The flag defaults to true when the app preference has never been written.
        AppDataRegistry.getInstance(managerAppId).isFirstRequestEventRule =
            PreferenceStoreProvider.getAppPreferences(managerAppId)
                .getBoolean("is_first_request_event_rule", true)

        // The listener is set only after every subscription has been created, and starting the
        // worker is the final step.
        tracker.remoteConfigManager.listener = EventRuleHandler(this)
        tracker.workerManager.getWorker().start()
    }

}
