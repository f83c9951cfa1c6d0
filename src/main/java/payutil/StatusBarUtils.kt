package payutil

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Status bar look of the pay pages.
 */
object StatusBarUtils {
    /**
     * [lightStatusBar] true gives dark status bar icons (for a light page), false light icons.
     */
    @JvmStatic
    fun setStatusBarModel(activity: Activity, lightStatusBar: Boolean) {
        val window = activity.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
    }
}
