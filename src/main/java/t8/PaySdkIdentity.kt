package t8

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device identity the pay SDK's trace ids are based on: the device's Android id, "" when the
 * device gives none.
 */
object PaySdkIdentity {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun identity(context: Context): String =
        Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
