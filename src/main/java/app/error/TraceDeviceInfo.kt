package app.error

import android.content.Context
import android.os.Build

/**
 * The device and app a trace writer reports for: model, brand, Android level and package.
 */
class TraceDeviceInfo(context: Context) {
    val model: String = Build.MODEL
    val brand: String = Build.BRAND
    val androidVersion: Int = Build.VERSION.SDK_INT
    val packageName: String = context.packageName
}
