package device

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * Makes a live wallpaper service the system wallpaper. The direct call is a system-only API; when
 * it is not allowed, the system's live wallpaper preview for the component is opened instead so
 * the user can apply it.
 */
class WallpaperSet {
    fun setWallpaper(componentName: ComponentName) {
        val context = GlobalConfigManager.getApplicationInstance()
        val manager = WallpaperManager.getInstance(context)
        val applied = runCatching {
            val method = WallpaperManager::class.java.getMethod("setWallpaperComponent", ComponentName::class.java)
            method.invoke(manager, componentName)
            true
        }.onFailure {
            Log.w("WallpaperSet", "setWallpaperComponent not allowed: $it")
        }.getOrDefault(false)
        if (!applied) {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
