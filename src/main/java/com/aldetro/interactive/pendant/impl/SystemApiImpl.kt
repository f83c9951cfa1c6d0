/*
 * Implements Vibrator2 with three platform hooks: a haptic pulse gated by two settings, a
 * reflective lookup of the top activity's component, and a request to a system clean service.
 * Context and Vibrator are resolved on first use. getComponent and init catch their own errors and
 * only log them.
 */
package com.aldetro.interactive.pendant.impl

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.os.VibrationEffect
import android.provider.Settings
import android.util.Log
import com.aldetro.interactive.account.repo.WebInsetsHelper.logError
import app.intent.UrlJumpHandler.Companion.logMessage as printLog
import app.pendant.Vibrator2
import platform.PlatformApiProvider
import com.aldetro.interactive.utils.OsVersionUtils
import settings.PendantSettingsStore

class SystemApiImpl: Vibrator2 {

    private val context by lazy {
        PlatformApiProvider.get<Context>()
    }
    private val vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun vibrate(duration: Long) {
        val context = context
        // Reads the system haptic setting; a failed read is logged and counts as 0, so vibration
        // needs the value to be exactly 1.
        val systemSensorEnable = runCatching {
            Settings.System.getInt(context.contentResolver, "haptic_feedback_enabled", 0)
        }.onSuccess {
            Log.i("PendantSettingsUtil", "getSystemInt key:haptic_feedback_enabled success:$it")
        }.onFailure {
            Log.e("PendantSettingsUtil", "getSystemInt key:haptic_feedback_enabled error:$it")
        }.getOrDefault(0) == 1
        val shakePhoneSwitch = PendantSettingsStore.isSwitchOn(context, "shake_phone_switch")
        printLog("PendantSettingsUtil", "shakePhoneSwitch systemSensorEnable:$systemSensorEnable,enable:$shakePhoneSwitch")
        // Both must be on: for example, haptics at 1 with shake_phone_switch off gives no
        // vibration. Duration is in milliseconds at the default amplitude.
        if (systemSensorEnable && shakePhoneSwitch) {
            val vibrator = vibrator
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    @SuppressLint("BlockedPrivateApi")
    override fun getComponent(): ComponentName? {
        // Resolves the class by name and calls its getInstance and getTopActivityComponentName
        // through reflection. On builds without that class or method, the exception is logged and
        // null is returned; a result that isn't a ComponentName also gives null through the safe
        // cast.
        try {
            val oplusActivityTaskManagerClass =
                Class.forName("android.app.OplusActivityTaskManager")
            val getInstanceMethod = oplusActivityTaskManagerClass.getMethod("getInstance")

            val oplusAtmInstance = getInstanceMethod.invoke(oplusActivityTaskManagerClass)
            val mOplusActivityTaskManagerInstance = oplusActivityTaskManagerClass

            val getTopActivityComponentNameMethod = mOplusActivityTaskManagerInstance.getMethod(
                "getTopActivityComponentName"
            )
            val result = getTopActivityComponentNameMethod.invoke(oplusAtmInstance) as? ComponentName?
            return result
        } catch (e: Throwable) {
            logError(
                platform.PlatformApiProvider2.tagPrefix, "SystemApi",
                "getTopActivityComponentName error:" + e
            )
        }
        return null
    }
    override fun init(context: Context) {
        try {
            val action: String
            // An OS version below 22 picks the older action and package pair, and 22 or above
            // picks the newer one. The action is assigned inside each branch, while the package is
            // the branch's value.
            val mPkg = if (OsVersionUtils.getOsVersion() < 22) {
                action = "oppo.intent.action.REQUEST_APP_CLEAN_RUNNING"
                "com.coloros.athena"
            } else {
                action = "oplus.intent.action.REQUEST_APP_CLEAN_RUNNING"
                "com.oplus.athena"
            }
            val intent = Intent(action)
            intent.setPackage(mPkg)
            intent.putExtra("caller_package", "com.oplus.themestore")
            intent.putExtra("reason", "清理内存")
            val mWallpaperPackageName = arrayOf("com.example.wallpaper")
            val list: List<String?> =
                mWallpaperPackageName.asList()
            // A one-entry package list is sent under filterapplist alongside the caller and reason
            // extras.
            intent.putStringArrayListExtra("filterapplist", ArrayList(list))
            // Any failure in building or starting the request is only logged.
            context.startService(intent)
        } catch (e: Throwable) {
            logError(
                platform.PlatformApiProvider2.tagPrefix,
                "SystemApi",
                "clear cache error:" + e
            )
        }
    }
}
