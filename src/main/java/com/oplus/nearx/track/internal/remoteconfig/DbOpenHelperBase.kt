package com.oplus.nearx.track.internal.remoteconfig

import android.app.Application
import okhttp3.Callback
import com.oplus.nearx.track.internal.remoteconfig.control.BaseControl

/**
 * Base of the track databases' open helpers: [setDimensions] is told the old and new schema
 * version when a database is opened at a lower version than it has. As an okhttp Callback it
 * hands a host config response to GlobalConfigManager, which stores it. The companion gives the
 * global state the stats module keeps in [GlobalConfigManager].
 */
open class DbOpenHelperBase @JvmOverloads constructor(val value: Int = 0) : Callback by GlobalConfigManager(value) {

    /** Downgrade notice; the base keeps the tables as they are. */
    open fun setDimensions(oldVersion: Int, newVersion: Int) {
    }

    companion object {
        /** Backup upload domain from the global config; blank until that config arrived. */
        @JvmStatic
        val pluginName: String
            get() = GlobalConfigManager.pluginName

        /** The global config control, set once the stats module started. */
        internal val dbObserver: BaseControl?
            get() = GlobalConfigManager.configController

        @JvmStatic
        fun getApplication(): Application = GlobalConfigManager.getApplicationInstance()
    }
}
