/*
 * Gives the web container typed access to its services, decides which web hosts and which
 * deep-link packages are allowed, and builds the string maps that describe its trace events. Each
 * service getter asks ServiceLocator for the class and casts the result, so only the developer
 * lookup tolerates a missing service. The host and package checks combine the in-memory sets,
 * filled by the container's configuration, with the domain config stored in preferences, which is
 * read and parsed again on every check. All event builders go through one private helper, so every
 * event carries the same fixed header keys before its own values.
 */
package app.web.util

import com.aldetro.interactive.service.develop.DevelopService
import com.aldetro.interactive.service.download.DownloadService
import com.aldetro.interactive.service.http.HttpService
import com.aldetro.interactive.service.pendant.PendantService
import com.aldetro.interactive.service.resource.ResourceService
import android.net.Uri
import routing.ServiceLocator
import routing.UrlChecker
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Shortcuts to the app's services and helpers of the web container.
 */
object WebContainerUtils {
    /**
     * The cast throws when the locator does not return a ResourceService; unlike
     * getDevelopService, nothing catches that here.
     */
    @JvmStatic
    fun getResourceService(): ResourceService =
        ServiceLocator.getService(ResourceService::class) as ResourceService

    @JvmStatic
    fun getPendantService(): PendantService =
        ServiceLocator.getService(PendantService::class) as PendantService

    @JvmStatic
    fun getHttpService(): HttpService =
        ServiceLocator.getService(HttpService::class) as HttpService

    @JvmStatic
    fun getDownloadService(): DownloadService =
        ServiceLocator.getService(DownloadService::class) as DownloadService

    /**
     * The download service under the name the update code uses.
     */
    @JvmStatic
    fun getDownloadManager(): DownloadService = getDownloadService()

    /**
     * The developer service is only in development builds: null when there is none.
     */
    @JvmStatic
    fun getDevelopService(): DevelopService? =
        runCatching { ServiceLocator.getService(DevelopService::class) as DevelopService }.getOrNull()

    /**
     * Hosts that web pages may be loaded from besides the app's own (UrlChecker.allowedHosts),
     * as the web container's configuration adds them.
     */
    @JvmField
    val whiteHosts: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * Packages that deep links from web pages must not start.
     */
    @JvmField
    val pkgBlacklist: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * Whether [url]'s host is an allowed host or a subdomain of one.
     */
    @JvmStatic
    fun isWhiteHost(url: String?): Boolean {
        // Null, empty and whitespace-only URLs are rejected before parsing.
        if (url.isNullOrBlank()) return false
        // A URL with no host, such as a relative path or a data: URI, or one that fails to parse,
        // yields false; the host is lowercased with Locale.ROOT so matching does not depend on the
        // device language.
        val host = runCatching { Uri.parse(url).host }.getOrNull()?.lowercase(Locale.ROOT) ?: return false
        // The suffix test needs the dot: for host "m.example.com" and entry "example.com",
        // "m.example.com".endsWith(".example.com") is true, while "badexample.com" matches neither
        // test. Only the stored config entries are lowercased here, so entries in allowedHosts and
        // whiteHosts must already be lowercase to match.
        return (UrlChecker.allowedHosts + whiteHosts + storedConfig("domainWhitelist").map { it.lowercase(Locale.ROOT) })
            .any { host == it || host.endsWith(".$it") }
    }

    /**
     * Exact, case-sensitive match against both the in-memory set and the stored packageBlacklist;
     * a null package is never blacklisted.
     */
    @JvmStatic
    fun isPkgInBlacklist(pkg: String?): Boolean =
        pkg != null && (pkg in pkgBlacklist || pkg in storedConfig("packageBlacklist"))

    /**
     * One list of the domain config that WebConfigFetcher last fetched (stored by its callback
     * under "key_host_config": {"data":{"domainWhitelist":[..],"packageBlacklist":[..]}}); empty
     * before any config arrived.
     */
    private fun storedConfig(name: String): List<String> = runCatching {
        // A missing key parses as "{}", and a missing data object or list returns empty; malformed
        // JSON throws inside runCatching and also ends as an empty list, so a broken config adds
        // no hosts and blocks no packages.
        val list = org.json.JSONObject(prefs.PrefsStore.getInstance().getString("key_host_config", null) ?: "{}")
            .optJSONObject("data")?.optJSONArray(name) ?: return emptyList()
        (0 until list.length()).map { list.getString(it) }
    }.getOrDefault(emptyList())

    // ---- Trace events of the web container: maps for TraceManager.upload ----

    private const val CATEGORY_WEB = "2015101"
    /**
     * Router category: navigation, deep-link, whitelist and blacklist events, plus the
     * package-sync status event.
     */
    private const val CATEGORY_ROUTER = "2015103"

    /**
     * The pairs are written after the fixed header keys, so a pair whose key matches one of them
     * would replace that header value.
     */
    private fun event(category: String, eventId: String, vararg values: Pair<String, String?>): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // method_id and event_id both carry the event id, and log_tag repeats the category.
        map["method_id"] = eventId
        map["categoryId"] = category
        map["log_tag"] = category
        map["event_id"] = eventId
        map["categoryStatId"] = "20151_WEB_SDK_STAT"
        for ((key, value) in values) {
            // Null values become "", so every value in the result is a non-null string; for
            // example buildUriEmptyEvent(null, "t1") gives countryCode "" and trace_id "t1".
            map[key] = value ?: ""
        }
        // Read-only view: put or remove on the returned map throws UnsupportedOperationException.
        return java.util.Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun buildPayWebEnterEvent(countryCode: String?, traceId: String?, isPlugin: String): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_pay_web_enter", "countryCode" to countryCode, "trace_id" to traceId, "isPlugin" to isPlugin)

    @JvmStatic
    fun buildStartDeeplinkEvent(countryCode: String?, traceId: String?, uri: String?): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_start_deeplink", "countryCode" to countryCode, "trace_id" to traceId, "uri" to uri)

    @JvmStatic
    fun buildBlackListResultEvent(countryCode: String?, traceId: String?, packageName: String?, result: String): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_black_list_result", "countryCode" to countryCode, "trace_id" to traceId, "packageName" to packageName, "result" to result)

    @JvmStatic
    fun buildStartUrlEvent(countryCode: String?, traceId: String?, url: String?): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_start_url", "countryCode" to countryCode, "trace_id" to traceId, "url" to url)

    @JvmStatic
    fun buildWhiteListResultEvent(countryCode: String?, traceId: String?, result: String): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_white_list_result", "countryCode" to countryCode, "trace_id" to traceId, "result" to result)

    @JvmStatic
    fun buildFragmentActivityEvent(countryCode: String?, traceId: String?, fragment: String?, activity: String?): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_fragment_activity", "countryCode" to countryCode, "trace_id" to traceId, "fragment" to fragment, "activity" to activity)

    @JvmStatic
    fun buildUriEmptyEvent(countryCode: String?, traceId: String?): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_uri_empty", "countryCode" to countryCode, "trace_id" to traceId)

    /**
     * Filed under the router category but carries no country code or trace id, only the four biz
     * values.
     */
    @JvmStatic
    fun buildSyncPackageStatusEvent(bizNode: String?, bizCode: String?, bizResult: String?, bizErrorMsg: String?): Map<String, String> =
        event(CATEGORY_ROUTER, "event_id_sync_package_status", "bizNode" to bizNode, "bizCode" to bizCode, "bizResult" to bizResult, "bizErrorMsg" to bizErrorMsg)

    /**
     * The three activity events carry only the header keys, no extra values.
     */
    @JvmStatic
    fun buildActivityCreateEvent(): Map<String, String> = event(CATEGORY_WEB, "event_id_activity_create")

    @JvmStatic
    fun buildActivityBackPressedEvent(): Map<String, String> = event(CATEGORY_WEB, "event_id_activity_back_pressed")

    @JvmStatic
    fun buildActivityDestroyEvent(): Map<String, String> = event(CATEGORY_WEB, "event_id_activity_destroy")

    @JvmStatic
    fun buildPageStartedEvent(url: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_page_started", "url" to url)

    @JvmStatic
    fun buildPageFinishedEvent(url: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_page_finished", "url" to url)

    @JvmStatic
    fun buildShouldPageFinishedEvent(url: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_should_page_finished", "url" to url)

    @JvmStatic
    fun buildPageCommitVisibleEvent(url: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_page_commit_visible", "url" to url)

    @JvmStatic
    fun buildReceivedTitleEvent(title: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_received_title", "title" to title)

    @JvmStatic
    fun buildProgressChangedEvent(progress: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_progress_changed", "progress" to progress)

    /**
     * The failing URL goes under "url", the same key the page events use.
     */
    @JvmStatic
    fun buildReceivedErrorEvent(errorCode: String?, description: String?, failingUrl: String?, isForMainFrame: String?): Map<String, String> =
        event(CATEGORY_WEB, "event_id_page_error", "errorCode" to errorCode, "description" to description, "url" to failingUrl, "isForMainFrame" to isForMainFrame)

    @JvmStatic
    fun buildReceivedSslErrorEvent(url: String?): Map<String, String> = event(CATEGORY_WEB, "event_id_ssl_error", "url" to url)

    @JvmStatic
    fun buildConsoleMessageEvent(sourceId: String?, message: String?, url: String?): Map<String, String> =
        event(CATEGORY_WEB, "event_id_console_message", "sourceId" to sourceId, "message" to message, "url" to url)

    @JvmStatic
    fun buildLoadTimeEvent(loadTime: String?, url: String?): Map<String, String> =
        event(CATEGORY_WEB, "event_id_load_time", "loadTime" to loadTime, "url" to url)

    /**
     * One log line of the market download client: "[module] message", with the error's class and
     * message appended when there is one.
     */
    @JvmStatic
    fun buildLogMessage(module: String?, message: String?, error: Throwable?): String =
        "[$module] $message" + (error?.let { " | ${it.javaClass.simpleName}: ${it.message}" } ?: "")
}
