/*
 * Wraps another ResourceConfigListener and posts its results to the main thread through
 * SwitchedActionRunnable: code 5 with the failure message, code 4 with the success config.
 */
package com.aldetro.interactive.resource

import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.core.download.network.SwitchedActionRunnable
import com.aldetro.interactive.utils.AppExecutors2
import service.ResourceConfigListener

class ResourceCallbackAdapter(private val callback: ResourceConfigListener) : ResourceConfigListener {

    override fun callKey(): String {
        return ""
    }

    override fun onFailure(message: String) {

        AppExecutors2.postOnMain(SwitchedActionRunnable(callback, 5, message))
    }

    override fun onSuccess(config: RoleConfig) {

        AppExecutors2.postOnMain(SwitchedActionRunnable(callback, 4, config))
    }

    /**
     * Returns true, while ResourceConfigCallback returns false.
     */
    override fun callOnce(): Boolean {
        return true
    }
}
