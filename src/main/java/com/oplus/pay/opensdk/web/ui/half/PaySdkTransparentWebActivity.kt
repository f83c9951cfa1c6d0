/*
 * Shows payment web content in a transparent, edge-to-edge activity window. On creation it reads a
 * manifest meta-data value to decide whether to show over the lock screen. It makes the status bar
 * transparent, lays content out behind the system bars and picks the status bar mode from night
 * mode. Finishing removes the exit transition animation.
 */
package com.oplus.pay.opensdk.web.ui.half

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import colorcompat.ColorCompat
import com.oplus.web.container.webview.core.WebContainerActivity
import logging.Logger2 as Logger
import payutil.StatusBarUtils
import resources.R

class PaySdkTransparentWebActivity : WebContainerActivity() {
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // show on the lock screen when the meta-data marks a lock screen partner
        val context = applicationContext
        // Any failure while reading the package info or meta-data, including a null application
        // info or meta-data bundle, is logged and treated as no value.
        val coinPartnerValue = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                .applicationInfo!!.metaData.getString("KEY_COIN_PARTNER")
        } catch (e: Exception) {
            Logger.error("updateWindowFlagsForLockScreen failed: $e")
            null
        }
        // A missing value becomes an empty string, so only an exact match turns on lock screen
        // display.
        val showOnLockedScreen = (coinPartnerValue ?: "") == "VALUE_LOCK_SCREEN"
        // setShowWhenLocked exists only from API 27, so on older devices the error is caught and
        // logged and creation goes on.
        try {
            setShowWhenLocked(showOnLockedScreen)
        } catch (e: Throwable) {
            Logger.error("updateWindowFlagsForLockScreen failed: $e")
        }
        window?.run {
            setWindowAnimations(-1)
            // 设置状态栏属性
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = ColorCompat.Impl.getColor(
                this@PaySdkTransparentWebActivity,
                R.color.opay_pay_sdk_web_color_transparent_background_light
            )
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Content is laid out behind the status and navigation bars, which is why the bar
            // colours above are set to transparent.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            isNavigationBarContrastEnforced = false
        }
        window?.setBackgroundDrawableResource(R.color.opay_pay_sdk_web_color_transparent)
        // The posted block runs after onCreate returns, so on targets of O or later it replaces
        // the portrait request made at the end of onCreate with an unspecified orientation.
        window?.decorView?.post {
            if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        // Keeps only the night bits of uiMode.
        val isDark = (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // UI_MODE_NIGHT_UNDEFINED is 0, so the or gives UI_MODE_NIGHT_YES and this branch runs
        // only in night mode.
        if (isDark == (Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_NIGHT_UNDEFINED)
        ) {
            Logger.info("setStatusBarModel false")
            StatusBarUtils.setStatusBarModel(this, false)
        } else {
            Logger.info("setStatusBarModel true")
            StatusBarUtils.setStatusBarModel(this, true)
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }
}
