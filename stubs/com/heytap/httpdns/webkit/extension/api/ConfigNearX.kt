// Stand-in for the vendor HTTP-DNS SDK's configuration (outside code that can't be had): an
// immutable holder of what its builder was given.
package com.heytap.httpdns.webkit.extension.api

import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler

class ConfigNearX private constructor(
    val requestHandler: IHttpHandler?,
    val region: String,
    val apiEnv: DnsEnv,
    val logLevel: DnsLogLevel,
    val logHook: IDnsLogHook?
) {

    class Builder {
        private var requestHandler: IHttpHandler? = null
        private var region: String = ""
        private var apiEnv: DnsEnv = DnsEnv.RELEASE
        private var logLevel: DnsLogLevel = DnsLogLevel.LEVEL_NONE
        private var logHook: IDnsLogHook? = null

        fun setRequestHandler(handler: IHttpHandler): Builder = apply { requestHandler = handler }

        fun setRegion(region: String): Builder = apply { this.region = region }

        fun setApiEnv(env: DnsEnv): Builder = apply { apiEnv = env }

        fun setLogLevel(level: DnsLogLevel): Builder = apply { logLevel = level }

        fun setLogHook(hook: IDnsLogHook): Builder = apply { logHook = hook }

        fun build(): ConfigNearX = ConfigNearX(requestHandler, region, apiEnv, logLevel, logHook)
    }
}
