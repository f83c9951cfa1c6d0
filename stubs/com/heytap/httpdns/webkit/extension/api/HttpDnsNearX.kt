// Stand-in for the vendor HTTP-DNS SDK's entry point (outside code that can't be had). It keeps
// the configuration and callback it is initialized with; the vendor's DNS servers are not reached,
// so host lookups stay with the system resolver.
package com.heytap.httpdns.webkit.extension.api

import android.content.Context

object HttpDnsNearX {

    @Volatile
    var config: ConfigNearX? = null
        private set

    @Volatile
    var callback: CallbackNearX? = null
        private set

    @Volatile
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context, config: ConfigNearX, callback: CallbackNearX) {
        this.context = context.applicationContext ?: context
        this.config = config
        this.callback = callback
    }
}
