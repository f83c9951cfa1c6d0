package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.telephony.TelephonyManager
import app.storage.PreferenceStoreProvider
import com.oplus.nearx.track.internal.common.RegionPropertyKeys
import com.oplus.nearx.track.internal.common.content.ContentConfig
import java.util.UUID

/**
 * Device and app facts the upload head carries ("PhoneMsgUtil"): ids, model and versions, the
 * SIM operator, region and the app's own version. Values read from the system are read on each
 * call; the operator is loaded once by [loadOperator].
 */
object StartDownloadBlock {

    @Volatile
    private var operatorName: String? = null

    @Volatile
    private var carrierCode: String? = null

    /** Client id the app stored ("client_id"), else the device's default client id. */
    @JvmStatic
    fun getClientId(): String? {
        val stored = PreferenceStoreProvider.getGlobalPreferences().getString("client_id", "")
        return if (stored.isNullOrEmpty()) ContentConfig.getDefaultClientId() else stored
    }

    @JvmStatic
    fun getOuid(): String? = ContentConfig.getStdID().ouid

    @JvmStatic
    fun getDuid(): String? = ContentConfig.getStdID().duid

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getPlatform(): String = Build.HARDWARE ?: ""

    @JvmStatic
    fun getOsVersion(): String = PhoneInfoUtils.getOsVersion() ?: ""

    @JvmStatic
    fun getRomVersion(): String = Build.DISPLAY ?: ""

    @JvmStatic
    fun getAndroidVersion(): String = Build.VERSION.RELEASE ?: ""

    /** Reads the SIM operator's name and code (MCC+MNC). */
    @JvmStatic
    fun loadOperator() {
        try {
            val manager = ContentConfig.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            operatorName = manager?.simOperatorName ?: ""
            carrierCode = manager?.simOperator ?: ""
        } catch (e: Exception) {
            operatorName = ""
            carrierCode = ""
        }
    }

    @JvmStatic
    fun getOperatorName(): String? = operatorName

    @JvmStatic
    fun getCarrierCode(): String? = carrierCode

    @JvmStatic
    fun getRegionMark(): String = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.primaryRegionMarkKey)

    /** The Android user the app runs as (0 for the main user). */
    @JvmStatic
    fun getMultiUserId(): Int = Process.myUid() / 100000

    /** Id of this installation of the app, made once. */
    @JvmStatic
    fun getAppUuid(): String {
        val store = PreferenceStoreProvider.getGlobalPreferences()
        val stored = store.getString("app_uuid", null)
        if (!stored.isNullOrEmpty()) return stored
        return UUID.randomUUID().toString().also { store.putString("app_uuid", it) }
    }

    @JvmStatic
    fun getAppName(): String = try {
        val context = ContentConfig.context
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getAppVersion(): String = try {
        val context = ContentConfig.context
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @JvmStatic
    fun getAppVersionCode(): Long = try {
        val context = ContentConfig.context
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    @JvmStatic
    fun getRegionCode(): String = ContentConfig.getRegion()
}
