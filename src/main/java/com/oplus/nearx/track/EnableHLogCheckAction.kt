/*
 * Walks every registered tracker, logs whether its cached app config enables HLog, and starts a
 * single TrackLogger upload at the first one that does. A null id list does nothing.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.utils.TrackUtils
import log.TrackLogger

object EnableHLogCheckAction : Function0<Unit> {
  override fun invoke() {
    val trackList = AppDataRegistry.getAllIds()
    if (trackList != null) {
      for (id in trackList) {
        val config = AppDataRegistry.getTracker(id).config
        val configCache = config.configCache
        TrackUtils.logger.d("RemoteConfigManager",
            "appId=[${config.appId}] isEnableHLog: " + (configCache.appConfig as AppConfigEntity).enableHLog, null)
        // One tracker with HLog enabled is enough to trigger the upload
        if ((configCache.appConfig as AppConfigEntity).enableHLog) {
          TrackLogger.getInstance().upload()
          break
        }
      }
    }
  }
}
