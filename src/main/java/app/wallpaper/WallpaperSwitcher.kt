/*
 * Applies a wallpaper URL to the current wallpaper through a LambdaDispatcher and reports the
 * outcome to the caller's ErrorListener. When the wallpaper asks for a reset, the caller's
 * callback is wrapped so that a successful desktop step goes on to the lock-screen step, and
 * errors are logged and passed through.
 */
package app.wallpaper

import com.aldetro.interactive.business.wallpaper.design.DynamicWallpaper
import com.aldetro.interactive.main.vm.LambdaDispatcher
import callback.ErrorListener
import logging.logDebug
import logging.logMessage
import logging.logWarning

/**
 * 壁纸加载切换器，提供壁纸的切换功能
 */
class WallpaperSwitcher : ResultListener {

    var wallpaper: DynamicWallpaper? = null

    /**
     * 选中指定壁纸
     * @param url 壁纸URL
     * @param callback 设置结果回调
     */
    override fun deliver(url: String, callback: ErrorListener) {
        // 加载指定URL的壁纸
        val dispatch = LambdaDispatcher(1, url)
        // Read once so the dispatch and the later lock step both use the same instance, even if
        // the field is reassigned in between.
        val oldWallpaper = wallpaper
        // With no wallpaper set, needReset is false and the direct path runs.
        val needReset = oldWallpaper?.needsWallpaperReset() ?: false
        logDebug("WallpaperSwitcher", "加载壁纸：$url")
        if (!needReset) {
            dispatch(oldWallpaper, callback)
            return
        } else {
            logMessage("WallpaperSwitcher", "桌面壁纸类型变为${wallpaper}，需要设置桌面壁纸和锁屏壁纸")
            dispatch(oldWallpaper, object : ErrorListener {
                override fun onError(msg: String) {
                    logWarning("WallpaperSwitcher", "设置出错：$msg")
                    callback.onError(msg)
                }

                override fun onSuccess() {
                    logMessage("WallpaperSwitcher", "桌面设置完成，开始设置锁屏")
                    // The caller's callback is handed to the lock step instead of being notified
                    // here.
                    oldWallpaper?.setDynamicLock(callback)
                }
            })
        }
    }

}
