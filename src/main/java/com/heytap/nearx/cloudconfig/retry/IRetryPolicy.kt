package com.heytap.nearx.cloudconfig.retry

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * How a cloud config instance retries failed update checks; attached once with the device
 * conditions of the instance.
 */
interface IRetryPolicy {
    fun attach(cloudConfig: CloudConfigCtrl, context: Context, conditions: Map<String, String>)
}
