/*
 * Callback that receives a Throwable through onError; no default body.
 */
package com.heytap.nearx.cloudconfig.observable

interface OnErrorSubscriber {
    fun onError(e: Throwable)
}
