/*
 * Re-places a pendant view on screen. It refreshes the view's rect, classifies that rect against
 * the screen edges, and moves the view to match. MODE_CONFIGURE first re-reads the display size
 * after a configuration change, while any other type reuses the stored size. In both branches the
 * rect must be refreshed before the edge location, and the edge location before updatePosition
 * reads it.
 */
package app.pendant3

import android.util.Log
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.pendant.widget.PendantView
import platform.PlatformApiProvider2

class PendantUpdateRunnable(
    private val pendantView: PendantView,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            MODE_CONFIGURE -> {
                val screenHolder = pendantView.screenHolder
                // Re-reading the display size first means the edge strips are rebuilt for the new
                // screen dimensions.
                screenHolder.refreshDisplaySize()
                pendantView.updatePendantRect()
                Log.i(
                    PlatformApiProvider2.tagPrefix + "PendantView",
                    "onConfigurationChanged selfRect:" + pendantView.pendantRect
                )
                screenHolder.updateEdgeLocation(pendantView.pendantRect)
                pendantView.updatePosition(screenHolder.edgeLocation, false)
            }

            else -> {
                pendantView.updatePendantRect()
                WebInsetsHelper.logInfo(
                    PlatformApiProvider2.tagPrefix,
                    "PendantView",
                    "onAttachedToWindow selfRect:" + pendantView.pendantRect
                )
                val screenHolder = pendantView.screenHolder
                screenHolder.updateEdgeLocation(pendantView.pendantRect)
                pendantView.updatePosition(screenHolder.edgeLocation, false)
            }
        }
    }

    companion object {
        const val MODE_CONFIGURE: Int = 0
    }
}
