/*
 * Decides what an update check does once ContentConfig reports the SDK as initialized; otherwise
 * it only warns. With remote config enabled, a non-blank plugin name queues FlushInitializedAction
 * and stops. With a blank plugin name it queues NetConnectedFlushAction and asks the db observer,
 * when one is set, to check for a global config update. With remote config disabled, nothing
 * happens.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase
import com.oplus.nearx.track.internal.remoteconfig.control.BaseControl
import com.oplus.nearx.track.internal.utils.Logger2
import com.oplus.nearx.track.internal.utils.TrackUtils

class SdkUpdateChecker {

  fun checkUpdate() {
    if (!ContentConfig.isInit) {
      Logger2.w(TrackUtils.logger, NearXTracker.TAG, "SDK has not init, Make sure "
          + "you have called the TrackApi.staticInit method!")
      return
    }
    if (ContentConfig.enableRemoteConfig) {
      // A non-blank plugin name skips both the upload-host check and the global config update.
      if (!DbOpenHelperBase.pluginName.isBlank()) {
        TrackUtils.runOnExecutor(FlushInitializedAction)
        return
      }
      TrackUtils.runOnExecutor(NetConnectedFlushAction)
      TrackUtils.logger.d(
          "RemoteGlobalConfigManager", "checkUpdate globalConfig...", null)
      val controller: BaseControl? = DbOpenHelperBase.dbObserver
      controller?.checkUpdate()
    }
  }

  /**
   * Like FlushInitializedAction, but it also requires a non-empty baseUpload in the tracker's
   * cached config; trackers that fail any check are logged with all three values.
   */
  object NetConnectedFlushAction : Function0<Unit> {
    override fun invoke() {
      AppDataRegistry.getAllIds()?.forEach {
        if (AppDataRegistry.getTracker(it).isInitialized
            && AppDataRegistry.getTracker(it).config.configCache.baseUpload.isNotEmpty()
            && !AppDataRegistry.getTracker(it).config.disableNetConnectedFlush()) {
          AppDataRegistry.getTracker(it).getUploadManager().flush()
        } else {
          Logger2.w(TrackUtils.logger, NearXTracker.TAG, "appId=[$it] "
              + "onNetConnectSuccess isInit = " + AppDataRegistry.getTracker(it).isInitialized
              + ", disableNetConnectedFlush = "
              + AppDataRegistry.getTracker(it).config.disableNetConnectedFlush()
              + ", BziuploadHost = "
              + AppDataRegistry.getTracker(it).config.configCache.baseUpload)
        }
      }
    }
  }
}
