/*
 * Flushes the upload manager of every registered tracker, whatever its init state or config; a
 * null id list does nothing.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.AppDataRegistry

object FlushAllAction : Function0<Unit> {
  override fun invoke() {
    val trackList = AppDataRegistry.getAllIds()
    trackList?.forEach {
      AppDataRegistry.getTracker(it).getUploadManager()
      .flush()
    }
  }
}
