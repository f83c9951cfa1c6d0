package com.heytap.nearx.cloudconfig.retry

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

/**
 * The retry policy used when the app sets none: no retries beyond the regular update checks.
 */
class DefaultRetryPolicy : IRetryPolicy {
    override fun attach(cloudConfig: CloudConfigCtrl, context: Context, conditions: Map<String, String>) {
    }
}
