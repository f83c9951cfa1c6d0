/*
 * Supplies OkHttp with host resolution and sets up the HttpDnsNearX library as a side effect of
 * construction. The constructor builds a config from empty handler, hook and callback classes, the
 * region from ContentConfig, the release environment and logging turned off, then initialises the
 * library only when an application context is present. lookup itself resolves through the platform
 * resolver.
 */
package dns

import com.heytap.httpdns.webkit.extension.api.CallbackNearX
import com.heytap.httpdns.webkit.extension.api.ConfigNearX
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook
import com.heytap.httpdns.webkit.extension.util.IHttpHandler
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.utils.LoggerHolder
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

class HttpDnsProvider : Dns {

    init {
        val hook = DnsLogHook()
        try {
            val config = ConfigNearX.Builder()
                    .setRequestHandler(RequestHandler())
                    .setRegion(ContentConfig.getRegion())
                    .setApiEnv(DnsEnv.RELEASE)
                    .setLogLevel(DnsLogLevel.LEVEL_NONE)
                    .setLogHook(hook)
                    .build()
            if (ContentConfig.context.applicationContext != null) {
                HttpDnsNearX.init(ContentConfig.context, config, DnsCallback())
            }
        } catch (e: Exception) {
            // Setup failures are logged and swallowed, so the provider is still created and
            // lookups keep working.
            LoggerHolder.logger.m("OkHttpDns", "httpdns initialize failed.." + e, e)
        }
    }

    class DnsLogHook : IDnsLogHook {

    }

    class RequestHandler : IHttpHandler {

    }

    class DnsCallback : CallbackNearX

    /**
     * A NullPointerException from the system resolver is rethrown as an UnknownHostException
     * carrying it as cause, the failure type the okhttp3 Dns interface declares for lookup.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            unknownHostException.initCause(e)
            throw unknownHostException
        }
    }
}
