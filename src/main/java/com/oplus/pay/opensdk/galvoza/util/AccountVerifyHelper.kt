/*
 * Reads the account-verification settings from the host app's manifest meta-data, checks them, and
 * passes them with the caller's token to the verification agent. verifyAccount is the entry point.
 * It reports each configuration problem to the callback with code -2, and any exception thrown
 * while starting verification with code -4. startAccountVerify only builds the parameters and
 * launches the agent on the given activity.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.oplus.pay.opensdk.galvoza.jsapi.AccountVerifyCallback
import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam
import logging.Logger2
import logging.Logger2 as GalvoZaLogger

internal object AccountVerifyHelper {

    /**
     * Builds a VerifyParam from the given values with operate type "VERIFY_TYPE" and starts the
     * agent for a result on the activity; exceptions are left to the caller, which verifyAccount
     * turns into a -4 failure.
     */
    @Throws(Exception::class)
    fun startAccountVerify(
        ssoid: String,
        bizk: String,
        bizs: String,
        businessId: String,
        appId: String?,
        callback: AccountVerifyCallback,
        activity: FragmentActivity
    ) {
        val verifyParam = VerifyParam.Builder()
            .userToken(ssoid)
            .bizk(bizk)
            .bizs(bizs)
            .businessId(businessId)
            .userToken(ssoid)
            .appId(appId)
            .operateType("VERIFY_TYPE")
            .create()
        val downloadManager = DownloadManager()
        AcVerifyAgent.startVerifyForResult(activity, verifyParam, downloadManager)
    }

    /**
     * 从AndroidManifest的meta-data中获取相关业务认证的参数（包含bizk,bizs,businessId）
     */
    fun verifyAccount(
        activity: FragmentActivity,
        userToken: String,
        callback: AccountVerifyCallback
    ) {
        // The lookup uses the app's own package name, so the meta-data read is the host app's
        // manifest; if the package is not found, the callback gets -2 and verification never
        // starts.
        val appInfo = try {
            activity.packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            GalvoZaLogger.error("Cannot get application info.")
            callback.onVerifyFailed(-2, "sdk ini failed")
            return
        }
        // metaData is null when the manifest has no meta-data entries at all, and that case fails
        // with -2 as well.
        val bundle = appInfo.metaData
            ?: run {
                // 如果manifest中没有meta-data，直接返回
                GalvoZaLogger.error("The <meta-data> block was not found in AndroidManifest.xml.")
                callback.onVerifyFailed(-2, "sdk ini failed")
                return
            }

        // 如果manifest中没有如下meta-data，直接返回
        val bizk = bundle.getString("com.oplus.pay.opensdk.galvoza.BIZ_K")
        val bizs = bundle.getString("com.oplus.pay.opensdk.galvoza.BIZ_S")
        val businessId = bundle.getString("com.oplus.pay.opensdk.galvoza.BUSINESS_ID")
        // APP_ID may be stored as a number or a string; an absent key leaves appId null, which the
        // check below rejects.
        val appId = bundle.get("com.oplus.pay.opensdk.galvoza.APP_ID")?.toString()
        // Example: BIZ_K, BIZ_S and BUSINESS_ID set but APP_ID missing leaves appId null, so the
        // callback receives -2 and no verification starts.
        if (bizk.isNullOrEmpty() || bizs.isNullOrEmpty() || businessId.isNullOrEmpty() || appId.isNullOrEmpty()) {
            GalvoZaLogger.error("(BIZ_K, BIZ_S, BUSINESS_ID, APP_ID) not configured")
            callback.onVerifyFailed(-2, "sdk ini failed")
            return
        }
        try {
            // userToken becomes startAccountVerify's ssoid argument.
            startAccountVerify(userToken, bizk, bizs, businessId, appId, callback, activity)
        } catch (e: Exception) {
            Logger2.error("AccountVerifyHelper ${e.message}")
            // Code -4 separates start-up exceptions from the -2 configuration failures; the
            // message carries the exception's simple class name and its message, or an empty
            // string when that is null.
            callback.onVerifyFailed(
                -4,
                "Exception type: ${e.javaClass.simpleName} message:${e.message ?: ""} "
            )
        }
    }
}
