package com.aldetro.interactive.business.wallpaper.impl

import callback.WallpaperCallback
import com.oplus.nearx.track.internal.record.RecordIndex
import logging.Logger

/**
 * Success logs under index.source and forwards to index.regions when set; errors go through index.onSetFailed.
 */
class RecordCallbackAdapter(val index: RecordIndex) : WallpaperCallback {
    override fun onSuccess() {
        Logger.log(index.source as String, "设置成功")
        (index.regions as WallpaperCallback?)?.onSuccess()
    }

    override fun onError(msg: String) {
        index.onSetFailed(msg)
    }
}
