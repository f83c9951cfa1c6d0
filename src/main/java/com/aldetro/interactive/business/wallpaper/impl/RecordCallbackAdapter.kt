package com.aldetro.interactive.business.wallpaper.impl

import callback.WallpaperCallback
import com.oplus.nearx.track.internal.record.b_2
import logging.Logger

/**
 * Success logs under index.b and forwards to index.e when set; errors go through index.a.
 */
class RecordCallbackAdapter(val index: b_2) : WallpaperCallback {
    override fun onSuccess() {
        Logger.log(index.b as String, "设置成功")
        (index.e as WallpaperCallback?)?.onSuccess()
    }

    override fun onError(msg: String) {
        index.a(msg)
    }
}
