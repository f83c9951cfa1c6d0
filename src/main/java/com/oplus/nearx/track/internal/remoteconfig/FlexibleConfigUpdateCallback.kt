/*
 * Stores a fetched flexible switch entity in the manager's cache; when it disables track upload,
 * it also calls checkUpdate2 on the config control if that control is set.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import kotlin.jvm.internal.Lambda

/**
 * @Description 埋点上传获取到app灵活开关数据的处理
 */
class FlexibleConfigUpdateCallback(private val manager:AppRemoteConfigManager, private val isTest: Boolean) : Lambda<Unit>(1), (Any) -> Unit {


    override fun invoke(p1: Any) {
        val entity = p1 as AppConfigFlexibleEntity


        TrackUtils.logger.debug("RemoteConfigManager", "appId=[${manager.appId}] isTestDevice=[$isTest] query appConfigFlexibleEntity success... appConfigFlexibleEntity result: $entity", null)

        manager.configCache.appFlexibleConfig = entity
        // Only the disabled case triggers checkUpdate2; an enabled entity is just cached.
        if (!entity.enableUploadTrack) {
            manager.secondaryControl?.checkUpdate2()
        }


    }

}
