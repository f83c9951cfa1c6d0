package device

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import app.track.util.TrackUtils
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * Makes a live wallpaper service the system wallpaper through the system's Epona component
 * (TrackUtils.setWallpaperComponent); when the system does not set it, the system's live wallpaper
 * preview for the component is opened instead so the user can apply it.
 */
class WallpaperSet {
    fun setWallpaper(componentName: ComponentName) {
        val context = GlobalConfigManager.getApplicationInstance()
        val applied = TrackUtils.setWallpaperComponent(componentName)
        if (!applied) {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
