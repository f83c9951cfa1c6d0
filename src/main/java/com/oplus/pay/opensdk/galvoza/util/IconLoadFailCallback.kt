/*
 * Wraps a nullable add-to-desk callback as a no-argument function that reports an icon-loading
 * failure.
 */
package com.oplus.pay.opensdk.galvoza.util

import com.oplus.pay.opensdk.galvoza.jsapi.PayAddToDeskExecute.PayAddToDeskCallback

class IconLoadFailCallback(private val callback: PayAddToDeskCallback?): ()->Unit {

    override fun invoke() {
        callback?.onFailure("Icon loading fail")
    }
}
