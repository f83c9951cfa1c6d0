package com.oplus.nearx.track.internal.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.oplus.nearx.track.internal.common.content.ContentConfig

/**
 * The SIM operator code (MCC+MNC) that event rules' operation black lists are matched against.
 * It stays null until [initOperationKey] found one.
 */
object OperationKeyCache {
    @JvmField
    @Volatile
    var operationKey: String? = null

    @JvmStatic
    fun initOperationKey() {
        operationKey = try {
            val manager = ContentConfig.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            manager?.simOperator?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
