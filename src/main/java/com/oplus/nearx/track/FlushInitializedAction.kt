/*
 * Flushes each registered tracker's upload manager only when the tracker is initialized and its
 * config does not disable flushing on network connect. Every other tracker is skipped with a
 * warning that logs both flags. A null id list does nothing.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.utils.Logger2
import com.oplus.nearx.track.internal.utils.TrackUtils

object FlushInitializedAction : Function0<Unit> {

  override fun invoke() {
    val trackList = AppDataRegistry.getAllIds()
    trackList?.forEach {
      if (AppDataRegistry.getTracker(it).isInitialized
          && !AppDataRegistry.getTracker(it).config.disableNetConnectedFlush()) {
        AppDataRegistry.getTracker(it).getUploadManager().flush()
      } else {
        Logger2.w(TrackUtils.logger, NearXTracker.TAG,
            "appId=[$it] isInit = " + AppDataRegistry.getTracker(it).isInitialized
                + ", disableNetConnectedFlush = "
                + AppDataRegistry.getTracker(it).config.disableNetConnectedFlush())
      }

    }
  }

}
