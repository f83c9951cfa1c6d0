/*
 * Callback that passes the connected flag fixed at construction to the given
 * WallpaperEventListener's onDeskServerStateChanged.
 */
package wallpaper

import callback.Callback
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener

/**
 * 通知监听器桌面服务状态变化
 */
class DeskServerStateNotifier(private val connected: Boolean) : Callback<WallpaperEventListener, Unit> {
    override fun invoke(eventListener: WallpaperEventListener) {
        eventListener.onDeskServerStateChanged(connected)
    }

}
