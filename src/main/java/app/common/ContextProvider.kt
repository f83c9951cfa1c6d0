package app.common

import android.content.Context
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * The application context for code that has none at hand.
 */
object ContextProvider {
    @JvmStatic
    fun getContext(): Context = GlobalConfigManager.getApplicationInstance()
}
