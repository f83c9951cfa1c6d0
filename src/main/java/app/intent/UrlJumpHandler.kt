package app.intent

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaFormat
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.log2.Logger2
import app.log3.LogHelper
import app.web.util.WebContainerUtils
import com.heytap.browser.common.log.Log
import com.heytap.market.external.download.api.MarketDownloadInfo
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.service.build.BuildArgsService
import deeplink.ContextProvider
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import com.google.android.exoplayer2.util.ParsableByteArray as ByteReader
import params.DetailParams
import params.HomeParams
import params.MapValidator
import params.SearchParams
import render.error.KeyNotFoundException
import resources2.StringResources
import routing.ServiceLocator
import serialize.Serializer
import strings.HashCombiner
import versions.PackageVersions
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.Collections
import java.util.regex.Pattern

/**
 * Acts both as a JumpHandler whose behaviour is picked by handlerType and as a Serializer for
 * MarketDownloadInfo. handlerType 2 and 3 take the two market branches, and any other value takes
 * the game-center branch, including the 6 that selectHandler passes for gc. In each branch, a host
 * equal to the handler's code together with an old installed version or OS version switches on a
 * legacy route. Everything else goes to a fresh IntentLauncher.
 */
class UrlJumpHandler(@JvmField val handlerType: Int) : JumpHandler, Serializer {
    /**
     * Null or empty input yields null without touching Gson; otherwise the JSON is parsed into a
     * MarketDownloadInfo, and malformed JSON surfaces as the exception Gson throws.
     */
    override fun decodeWithoutAutoDecode(json: String?): Any? {
        return if (json.isNullOrEmpty()) null else com.google.gson.Gson().fromJson(json, MarketDownloadInfo::class.java)
    }

    /**
     * Answers whether a URL should be intercepted. A missing host key leaves host as the empty
     * string, so no legacy rule applies and IntentLauncher decides. A host value that is not a
     * String fails the cast, which is not caught.
     */
    override fun shouldOverrideUrl(context: Context, params: HashMap<String?, Any?>): Boolean {
        val flag: Boolean
        when (handlerType) {
            2 -> {
                // The map is read through a WeakReference, but params is still strongly held by
                // this call, so get() returns the map; the null branch only leads to a null host.
                val map = WeakReference(params)
                var host: String? = ""
                try {
                    val p = map.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        // Throwing here sends a missing key into the same catch below, which keeps
                        // host at its empty default.
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                // For mk, a market that fails the 5100 support check is served by handleJump in
                // service mode (type 1) instead of by IntentLauncher.
                flag =
                        if ("mk" == host && !PackageVersions.isSupported(context, 5100))
                            handleJump(context, params, 1)
                        else
                            IntentLauncher().shouldOverrideUrl(context, params)
            }
            3 -> {
                val map = WeakReference(params)
                var host: String? = ""
                try {
                    val p = map.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                flag =
                        if ("mk_op" == host && PackageVersions.getVersionCode(context, decodeBase64("")) < 2000000)
                            false
                        else
                            IntentLauncher().shouldOverrideUrl(context, params)
            }
            else -> {
                val map = WeakReference(params)
                var host: String? = ""
                try {
                    val p = map.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                // For gc on an OS version below 2.0 the URL is not intercepted here; handleUrl
                // serves that case through gamecenter scheme links.
                flag =
                        if ("gc" == host && Region.getOsVersion(context) < 2.0f)
                            false
                        else
                            IntentLauncher().shouldOverrideUrl(context, params)
            }
        }
        return flag
    }

    /**
     * Serializes with Gson; null passes the nullable cast, but a non-null value of another type
     * fails the cast before Gson runs.
     */
    override fun encodeData(data: Any?): String? {
        return com.google.gson.Gson().toJson(data as MarketDownloadInfo?)
    }

    override fun handleUrl(context: Context, params: HashMap<String?, Any?>): Boolean {
        val flag: Boolean
        when (handlerType) {
            2 -> {
                val reference = WeakReference(params)
                var host: String? = ""
                try {
                    val p = reference.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                flag =
                        if ("mk" == host && !PackageVersions.isSupported(context, 5100))
                            handleJump(context, params, 0)
                        else
                            IntentLauncher().handleUrl(context, params)
            }
            3 -> {
                val map = WeakReference(params)
                var host: String? = ""
                try {
                    val p = map.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                // The legacy market block runs only for mk_op with a version code below 2000000.
                // Each route returns as soon as it starts an activity or fails. A route that does
                // not apply falls through to the next path check and finally to false.
                if (!("mk_op" == host && PackageVersions.getVersionCode(context, decodeBase64("")) < 2000000)) {
                    flag = IntentLauncher().handleUrl(context, params)
                } else {
                    // Older market versions are opened through plain market:// links
                    val validator = MapValidator(params)
                    // Detail route; isVersionAtLeast with 1 only requires the market package to
                    // report a non-zero version code, and pid is preferred over the package name.
                    if (validator.path == "/dt") {
                        val jqParams = validator.params
                        val detailParams = DetailParams(jqParams)
                        if (isVersionAtLeast(context, 1, decodeBase64(""))) {
                            val pid = detailParams.pid
                            val pkgName = detailParams.pkgName
                            var autoDownload: Boolean
                            try {
                                // A missing atd key means the detail page opens without starting a
                                // download.
                                autoDownload = detailParams.getBoolean("atd")
                            } catch (e: KeyNotFoundException) {
                                autoDownload = false
                            }
                            val backToLauncher = "1" == detailParams.backFlag
                            val enterId = detailParams.enterId
                            // enterId becomes an intent-from code; e.g. "6" maps to 1609, and any
                            // unknown value maps to 1607.
                            val intentFrom = mapSourceCodeOrDefault(enterId)
                            // A positive pid wins; pid 0 or below falls back to the package-name
                            // link, and if that is empty too nothing is launched here and control
                            // moves on to the later path checks.
                            if (pid > 0L) {
                                try {
                                    val u =
                                        Uri.parse(decodeBase64("") + "market://ProductDetail?pid=" + pid)
                                    val intent = Intent()
                                    intent.action = "android.intent.action.VIEW"
                                    intent.data = u
                                    intent.setPackage(decodeBase64(""))
                                    intent.putExtra("out_intent_from", intentFrom)
                                    intent.addFlags(335544320)
                                    intent.putExtra(
                                        "extra.key.productdetail_start_with_download",
                                        autoDownload
                                    )
                                    intent.putExtra("go_back_to_launcher_app", backToLauncher)
                                    // The activity is started only when the query finds at least
                                    // one match; otherwise the route reports false instead of
                                    // calling startActivity with nothing to handle it.
                                    val activities = context.packageManager.queryIntentActivities(
                                        intent,
                                        32
                                    )
                                    if (activities != null && activities.size > 0) {
                                        context.startActivity(intent)
                                        return true
                                    }
                                    return false
                                } catch (e1: Exception) {
                                    return false
                                }

                            } else if (!isNullOrEmpty(pkgName)) {
                                try {
                                    val u =
                                        Uri.parse(decodeBase64("") + "market://details?packagename=" + pkgName)
                                    val intent = Intent()
                                    intent.action = "android.intent.action.VIEW"
                                    intent.data = u
                                    intent.setPackage(decodeBase64(""))
                                    intent.putExtra("out_intent_from", intentFrom)
                                    intent.addFlags(335544320)
                                    intent.putExtra(
                                        "extra.key.productdetail_start_with_download",
                                        autoDownload
                                    )
                                    intent.putExtra("go_back_to_launcher_app", backToLauncher)
                                    val activities = context.packageManager.queryIntentActivities(
                                        intent,
                                        32
                                    )
                                    if (activities != null && activities.size > 0) {
                                        context.startActivity(intent)
                                        return true
                                    }
                                    return false
                                } catch (e2: Exception) {
                                    return false
                                }

                            }
                        }
                    }
                    // Search route; missing kw or pkg keys stay empty strings, so the link carries
                    // empty keyword or packagename values instead of failing.
                    if (validator.path == "/search") {
                        val jqParams = validator.params
                        val searchParams = SearchParams(jqParams)
                        if (isVersionAtLeast(context, 1, decodeBase64(""))) {
                            var keyword: String? = ""
                            try {
                                keyword = searchParams.getValue("kw") as String?
                            } catch (e: KeyNotFoundException) {
                            }

                            var packages: String? = ""
                            try {
                                packages = searchParams.getValue("pkg") as String?
                            } catch (e: KeyNotFoundException) {
                            }

                            val enterId = searchParams.enterId
                            val intentFrom = mapSourceCodeOrDefault(enterId)
                            try {
                                // The keyword and package values are inserted into the link as
                                // they are, without URL encoding.
                                val intent = Intent(
                                    "android.intent.action.VIEW", Uri.parse(
                                        decodeBase64("") + "market://detail_search?keyword=$keyword&packagename=$packages"
                                    )
                                )
                                intent.addFlags(335544320)
                                intent.setPackage(decodeBase64(""))
                                intent.putExtra("out_intent_from", intentFrom)
                                // resolveActivity returning null means no activity matches, so
                                // false is returned without starting anything.
                                val activityInfo = intent.resolveActivity(context.packageManager)
                                if (activityInfo != null) {
                                    context.startActivity(intent)
                                    return true
                                }
                                return false
                            } catch (e: Exception) {
                                return false
                            }
                        }
                    }
                    // Home route; runs only for path /home with the market reporting a version
                    // code, and opens that package's launcher activity directly.
                    if (!(validator.path != "/home" || !isVersionAtLeast(context, 1, decodeBase64("")))) {
                        try {
                            val packageManager = context.packageManager
                            if (packageManager != null) {
                                val launchIntent = packageManager.getLaunchIntentForPackage(
                                    decodeBase64("")
                                )
                                if (launchIntent != null) {
                                    // The launch intent's flags are replaced by this fixed value,
                                    // not combined with the ones it already had.
                                    launchIntent.flags = 270532608
                                    context.startActivity(launchIntent)
                                    return true
                                }
                            }
                        } catch (e: Exception) {
                            return false
                        }
                    }
                    // Reached when no route launched anything. This covers a path other than /dt,
                    // /search or /home, a market without a version code, a detail link with
                    // neither pid nor package name, or a home link with no launch intent.
                    flag = false
                }
            }
            else -> {
                val map = WeakReference(params)
                var host: String? = ""
                try {
                    val p = map.get()
                    val value: Any?
                    if (p == null) value = null
                    else {
                        value = p["host"]
                        if (value == null) throw KeyNotFoundException("host")
                    }
                    host = value as String?
                } catch (e: KeyNotFoundException) {
                }
                // Only gc on an OS version below 2.0 takes the scheme-link path; the result is
                // whether launchSchemeUrl started an activity, false when no route matched.
                if (!("gc" == host && Region.getOsVersion(context) < 2.0f)) {
                    flag = IntentLauncher().handleUrl(context, params)
                } else {
                    // Older game center versions are opened through gamecenter:// scheme links
                    val homeParams = HomeParams(params)
                    var launched = false
                    if (homeParams.path == "/home") {
                        // The value is URL-encoded so it passes through parseQueryParams inside
                        // launchSchemeUrl as one params value; e.g. enterId "5" gives
                        // %26jump_from_where%3D5.
                        val encodedFromWhere = encodeJumpFromWhere(homeParams.enterId)
                        if (!TextUtils.isEmpty(encodedFromWhere))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_maintab_page&params=$encodedFromWhere"
                            )
                    } else if (homeParams.path == "/dt") {
                        // pid is appended as detailId; e.g. pid 42 with an empty enterId gives the
                        // encoded form of &jump_from_where=-1&detailId=42.
                        val pid = DetailParams(params).pid
                        val jumpFromWhere = homeParams.enterId
                        val fromWhereWithSuffix =
                            encodeJumpFromWhereWithSuffix("&detailId=$pid", jumpFromWhere)
                        if (!TextUtils.isEmpty(fromWhereWithSuffix))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_gamedetail&params=$fromWhereWithSuffix"
                            )
                    } else if (homeParams.path == "/giftbag") {
                        val detailParams = DetailParams(params)
                        // actCode stays -1 when ac is missing or not a number, which gives the
                        // activity string actCode=giftbag-1.
                        var actCode = -1
                        try {
                            actCode = detailParams.getInt("ac")
                        } catch (e8: KeyNotFoundException) {
                        } catch (e8: NumberFormatException) {
                        }
                        val pid = detailParams.pid
                        // With ac 12 this is actCode=giftbag12&actPage=GIFT_BAG_DETAIL#/actDetail;
                        // its &, = and # are encoded along with the rest of the suffix, so they
                        // never split the params value.
                        val actUrl = "actCode=giftbag" + actCode + "&actPage=GIFT_BAG_DETAIL#/actDetail"
                        // A positive pid selects the gift host tied to a game and sends detailId;
                        // otherwise the host without a related game is used and only the url is
                        // passed.
                        if (pid > 0L) {
                            val jumpFromWhere = homeParams.enterId
                            val fromWhereWithSuffix = encodeJumpFromWhereWithSuffix(
                                "&detailId=$pid&url=$actUrl",
                                jumpFromWhere
                            )
                            if (!TextUtils.isEmpty(fromWhereWithSuffix))
                                launched = launchSchemeUrl(
                                    context,
                                    "?&scheme=gamecenter&host=goto_gift_detail&params=$fromWhereWithSuffix"
                                )
                        } else {
                            val jumpFromWhere = homeParams.enterId
                            val fromWhereWithSuffix =
                                encodeJumpFromWhereWithSuffix("&url=$actUrl", jumpFromWhere)
                            if (!TextUtils.isEmpty(fromWhereWithSuffix))
                                launched = launchSchemeUrl(
                                    context,
                                    "?&scheme=gamecenter&host=goto_gift_detail_without_related_game&params=$fromWhereWithSuffix"
                                )
                        }
                    } else if (homeParams.path == "/active") {
                        val detailParams = DetailParams(params)
                        var actCode = -1
                        try {
                            actCode = detailParams.getInt("ac")
                        } catch (e8: KeyNotFoundException) {
                        } catch (e8: NumberFormatException) {
                        }
                        val pid = detailParams.pid
                        // Same shape as the gift-bag route, with the activity prefix and the
                        // ACTIVITY_DETAIL page; e.g. ac 7 gives
                        // actCode=activity7&actPage=ACTIVITY_DETAIL#/actDetail.
                        val actUrl = "actCode=activity" + actCode + "&actPage=ACTIVITY_DETAIL#/actDetail"
                        if (pid > 0L) {
                            val jumpFromWhere = homeParams.enterId
                            val fromWhereWithSuffix = encodeJumpFromWhereWithSuffix(
                                "&detailId=$pid&url=$actUrl",
                                jumpFromWhere
                            )
                            if (!TextUtils.isEmpty(fromWhereWithSuffix))
                                launched = launchSchemeUrl(
                                    context,
                                    "?&scheme=gamecenter&host=goto_active_detail&params=$fromWhereWithSuffix"
                                )
                        } else {
                            val jumpFromWhere = homeParams.enterId
                            val fromWhereWithSuffix =
                                encodeJumpFromWhereWithSuffix("&url=$actUrl", jumpFromWhere)
                            if (!TextUtils.isEmpty(fromWhereWithSuffix))
                                launched = launchSchemeUrl(
                                    context,
                                    "?&scheme=gamecenter&host=goto_active_detail_without_related_game&params=$fromWhereWithSuffix"
                                )
                        }
                    } else if (homeParams.path == "/topic") {
                        // The topic id is the pid read through a SearchParams view of the same
                        // map, and it is sent as detailId.
                        val topicId = SearchParams(params).pid
                        val jumpFromWhere = homeParams.enterId
                        val fromWhereWithSuffix =
                            encodeJumpFromWhereWithSuffix("&detailId=$topicId", jumpFromWhere)
                        if (!TextUtils.isEmpty(fromWhereWithSuffix))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_special&params=$fromWhereWithSuffix"
                            )
                    } else if (homeParams.path == "/strategy") {
                        val detailParams = DetailParams(params)
                        detailParams.getIntOrDefault("tab", 1)
                        // Only pid and enterId reach the strategy link.
                        val pid = detailParams.pid
                        val jumpFromWhere = homeParams.enterId
                        val fromWhereWithSuffix =
                            encodeJumpFromWhereWithSuffix("&detailId=$pid", jumpFromWhere)
                        if (!TextUtils.isEmpty(fromWhereWithSuffix))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_strategy&params=$fromWhereWithSuffix"
                            )
                    } else if (homeParams.path == "/point") {
                        // The points route sends only the encoded jump_from_where value.
                        val jumpFromWhere = homeParams.enterId
                        val fromWhere = encodeJumpFromWhere(jumpFromWhere)
                        if (!TextUtils.isEmpty(fromWhere))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_earn_nbean&params=$fromWhere"
                            )
                    } else if (homeParams.path == "/mall") {
                        // Differs from the points route only in its target host.
                        val jumpFromWhere = homeParams.enterId
                        val fromWhere = encodeJumpFromWhere(jumpFromWhere)
                        if (!TextUtils.isEmpty(fromWhere))
                            launched = launchSchemeUrl(
                                context,
                                "?&scheme=gamecenter&host=goto_duiba&params=$fromWhere"
                            )
                    } else if (homeParams.path == "/online/service" || homeParams.path == "/web") {
                    }
                    flag = launched
                }
            }
        }
        return flag
    }

    /**
     * Shared helpers exposed to Java as static members and fields, used by the handler above and
     * by other callers.
     */
    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        val marketRoutes = arrayOf("/dt", "/dtd", "/search", "/searchd", "/home")

        /**
         * homeRoutes, mallRoutes and the two api tables feed isRouteSupported. Its loops read
         * fixed counts of 1, 2, 11 and 16 entries, so changing any array's length means changing
         * the matching loop bound.
         */
        @JvmField
        val homeRoutes = arrayOf("/home")

        @JvmField
        val mallRoutes = arrayOf("/mall", "/home")

        /**
         * Eleven routes accepted for OS versions from 2.0 up to 2.1.
         */
        @JvmField
        val routesApi20 = arrayOf(
            "/home", "/mall", "/vip", "/dt", "/dtd", "/order/dt", "/topic", "/cardstyle",
            "/web", "/online/service", "/gifts"
        )

        /**
         * Sixteen routes for 2.1 and later; compared with the 2.0 table, this one drops
         * /online/service and adds the forum, coin-ticket, game-gift and acts routes.
         */
        @JvmField
        val routesApi21 = arrayOf(
            "/home", "/mall", "/vip", "/dt", "/dtd", "/order/dt", "/topic", "/cardstyle",
            "/web", "/forum/posts/dt", "/gifts", "/coin/ticket", "/gifts/game", "/acts", "/acts/game",
            "/forum/board/dt"
        )

        /**
         * Decodes with flag 0, the DEFAULT mode, and builds the String with the platform default
         * charset; malformed Base64 throws IllegalArgumentException.
         */
        @JvmStatic
        fun decodeBase64(s: String?): String {
            return String(Base64.decode(s, 0))
        }

        /**
         * XORs every byte of the platform-default encoding with 8, flipping only bit 3. For ASCII
         * input, applying it twice returns the original; e.g. 'A' (65) becomes 'I' (73) and back.
         */
        @JvmStatic
        fun toggleXor(input: String): String {
            val bytes = input.toByteArray()
            val length = bytes.size
            for (i in 0 until length) {
                bytes[i] = (bytes[i].toInt() xor 8).toByte()
            }
            return String(bytes)
        }

        /**
         * When ignoreCase is set, it first compares uppercase forms and then the lowercase of
         * those. This catches characters whose uppercase mappings differ but whose lowercase
         * mappings agree.
         */
        @JvmStatic
        fun charMatches(a: Char, b: Char, ignoreCase: Boolean): Boolean {
            if (a == b) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperA = Character.toUpperCase(a)
            val upperB = Character.toUpperCase(b)
            return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB)
        }

        /**
         * Starts from the map WebInsetsHelper.mapOfTwoPairs builds from the method_id and
         * categoryId pairs. It then adds the log tag, event id, stat category and result. Callers
         * get a read-only view, so they cannot add to or change the entries.
         */
        @JvmStatic
        fun buildTokenResultParams(result: String?): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_js_get_token_result", "categoryId", "2015101", 6)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_js_get_token_result"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["result"] = result
            return Collections.unmodifiableMap(params)
        }

        /**
         * Page-commit-visible stats map with the same fixed keys as buildTokenResultParams, but
         * with bizCode, bizNode, bizResult and bizErrorMsg in place of result; null arguments are
         * stored as null entries.
         */
        @JvmStatic
        fun buildPageCommitVisibleParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_page_commit_visible", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_page_commit_visible"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Page-error event; only the method_id and event_id values differ from the commit-visible
         * map.
         */
        @JvmStatic
        fun buildPageErrorParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_page_error", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_page_error"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Page-finished event, built with the same four business fields.
         */
        @JvmStatic
        fun buildPageFinishedParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_page_finished", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_page_finished"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Page-started event with the same layout.
         */
        @JvmStatic
        fun buildPageStartedParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_page_started", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_page_started"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Progress-changed event with the same layout.
         */
        @JvmStatic
        fun buildProgressChangedParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_progress_changed", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_progress_changed"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * SSL-error event with the same layout.
         */
        @JvmStatic
        fun buildSslErrorParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_ssl_error", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_ssl_error"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Start-load-url event with the same layout.
         */
        @JvmStatic
        fun buildStartLoadUrlParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_start_load_url", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_start_load_url"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Start-load-url-with-headers event; the call is only split across lines, and the
         * resulting map has the same shape.
         */
        @JvmStatic
        fun buildStartLoadUrlWithHeadersParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params = WebInsetsHelper.mapOfTwoPairs(
                "method_id",
                "event_id_start_load_url_with_headers",
                "categoryId",
                "2015101",
                9
            )
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_start_load_url_with_headers"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * URL-intercept event with the same layout.
         */
        @JvmStatic
        fun buildUrlInterceptParams(
            bizCode: String?,
            bizNode: String?,
            bizResult: String?,
            bizErrorMsg: String?
        ): Map<String, String?> {
            val params =
                WebInsetsHelper.mapOfTwoPairs("method_id", "event_id_url_intercept", "categoryId", "2015101", 9)
            params["log_tag"] = "2015101"
            params["event_id"] = "event_id_url_intercept"
            params["categoryStatId"] = "20151_WEB_SDK_STAT"
            params["bizCode"] = bizCode
            params["bizNode"] = bizNode
            params["bizResult"] = bizResult
            params["bizErrorMsg"] = bizErrorMsg
            return Collections.unmodifiableMap(params)
        }

        /**
         * Calls findViewById on each direct child in index order, so each child and its
         * descendants are searched, and returns the first hit. The container itself is never
         * matched, and a non-ViewGroup gives null.
         */
        @JvmStatic
        fun findChildViewById(container: View?, id: Int): View? {
            if (container !is ViewGroup) return null
            val parent = container
            val childCount = parent.childCount
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index).findViewById<View>(id)
                if (child != null) return child
            }
            return null
        }

        /**
         * Returns the build arguments service instance.
         */
        @JvmStatic
        fun getBuildArgs(): BuildArgsService =
            ServiceLocator.getService(
                BuildArgsService::class
            ) as BuildArgsService

        /**
         * Walks up the superclasses (skipping Any) until one has a static scope of type [LazyJavaStaticClassScope].
         */
        @JvmStatic
        fun findLazyScope(classDescriptor: ClassDescriptor): LazyJavaStaticClassScope? {
            // superClass ends up as the first supertype, in declaration order, that is not Any and
            // whose classifier is a class or enum class; interfaces and other classifiers are
            // passed over.
            var superClass: ClassDescriptor?
            val supertypes = classDescriptor.defaultType.constructor.supertypes
            val itr = supertypes.iterator()
            while (true) {
                if (!itr.hasNext()) {
                    superClass = null
                    break
                } else {
                    val next: KotlinType = itr.next()
                    if (KotlinBuiltIns.isAnyOrNullableAny(next)) continue
                    val declarationOfType: ClassifierDescriptor? = next.constructor.declarationDescriptor
                    if (DescriptorUtils.isClassOrEnumClass(declarationOfType)) {
                        superClass = declarationOfType as ClassDescriptor
                        break
                    }
                }
            }
            // No such supertype means the chain ended without a lazy Java static scope.
            if (superClass == null) return null
            val memberScope = superClass.staticScope
            val scope =
                if (memberScope == null) null
                else
                    if (memberScope is LazyJavaStaticClassScope) memberScope else null
            // Recursion climbs one ancestor class at a time until a lazy static scope is found or
            // the chain ends.
            return scope ?: findLazyScope(superClass)
        }

        /**
         * Calls android.os.SystemProperties.get(name, "") through reflection; any throwable,
         * including the class or method being absent, is turned into the empty string.
         */
        @JvmStatic
        fun getSystemProperty(name: String?): String {
            return try {
                val cls = Class.forName("android.os.SystemProperties")
                cls.getDeclaredMethod("get", String::class.java, String::class.java)
                    .invoke(null, *arrayOf(name, ""))
                        as String
            } catch (th: Throwable) {
                ""
            }
        }

        /**
         * Same reflective lookup as getSystemProperty, giving the same results.
         */
        @JvmStatic
        fun getSystemPropertyOrEmpty(name: String?): String {
            return try {
                val cls = Class.forName("android.os.SystemProperties")
                val value = cls.getDeclaredMethod("get", String::class.java, String::class.java)
                    .invoke(null, *arrayOf(name, "")) as String
                value
            } catch (th: Throwable) {
                return ""
            }
        }

        /**
         * True for Java whitespace or any Unicode space character, so a no-break space (U+00A0),
         * which Character.isWhitespace rejects, still counts as blank.
         */
        @JvmStatic
        fun isBlankChar(ch: Char): Boolean {
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        /**
         * Logs at debug level, splitting formats longer than 1024 characters into several entries.
         */
        @JvmStatic
        fun logDebug(tag: String, format: String, vararg args: Any?) {
            // Splits at fixed 1024-character boundaries; e.g. length 2500 gives capacity 2 + 1 = 3
            // and segments [0,1024), [1024,2048) and [2048,2500).
            if (format.length > 1024) {
                val length = format.length
                val quotient = length / 1024
                val remainder = if (length % 1024 == 0) 0 else 1
                val segments = ArrayList<String>(quotient + remainder)
                var start = 0
                // start >= 0 ends the loop if start + 1024 overflows Int, and end is clamped to
                // length so the last segment stops at the string's end.
                while (start >= 0 && start < length) {
                    val end = start + 1024
                    val segment =
                        format.subSequence(start, if (end in 0..length) end else length).toString()
                    segments.add(segment)
                    start = end
                }
                for (segment in segments) {
                    // Every segment is logged with the full argument array, passed each time as a
                    // fresh copy.
                    Log.d(tag, segment, *args.copyOf())
                }
            } else {
                Log.d(tag, format, *args.copyOf())
            }

        }

        @JvmStatic
        fun logErrorWithThrowable(
            tag: String?,
            format: String?,
            throwable: Throwable?,
            vararg args: Any?
        ) {
            // In this Log.e overload the throwable comes before the format.
            Log.e(tag, throwable, format, *args.copyOf())
        }

        @JvmStatic
        fun logError(tag: String, format: String, vararg args: Any?) {
            Log.e(tag, format, *args.copyOf())
        }

        @JvmStatic
        fun logInfo(tag: String, format: String, vararg args: Any?) {
            // logMessage below goes to the same LogHelper.logInfo call, so both produce identical
            // output.
            LogHelper.logInfo(tag, format, *args.copyOf())
        }

        @JvmStatic
        fun logMessage(tag: String, format: String, vararg args: Any?) {
            LogHelper.logInfo(tag, format, *args.copyOf())
        }

        @JvmStatic
        fun logWarning(tag: String, format: String, vararg args: Any?) {
            Log.w(tag, format, *args.copyOf())
        }

        @JvmStatic
        fun setIntegerIfValid(format: MediaFormat, key: String?, value: Int) {
            // -1 marks an absent value, so the key is left unset instead of being stored as -1.
            if (value != -1)
                format.setInteger(key, value)
        }

        /**
         * Reads the PCR of a transport stream packet at [startOffset] when it belongs to [pid],
         * or returns -9223372036854775807 (unset).
         */
        @JvmStatic
        fun readTimestampFromPacket(
            reader: ByteReader,
            startOffset: Int,
            pid: Int
        ): Long {
            reader.setPosition(startOffset)
            // At least 5 bytes are needed: the 4-byte packet header plus the adaptation-field
            // length byte.
            if (reader.bytesLeft() < 5) return -9223372036854775807L
            // The header is read big-endian: 0x800000 is the transport error indicator, 0x1fff00
            // holds the 13-bit PID, and 0x20 says an adaptation field follows.
            val header = reader.readInt()
            if (header and 0x800000 != 0)
                return -9223372036854775807L
            if ((header and 0x1fff00) shr 8 != pid)
                return -9223372036854775807L
            if (header and 0x20 != 0) {
                val adaptationFieldLength = reader.readUnsignedByte()
                // A length below 7 cannot hold the flags byte plus the 6-byte PCR, and fewer than
                // 7 bytes left means the packet is cut short.
                if (adaptationFieldLength < 7) return -9223372036854775807L
                if (reader.bytesLeft() < 7) return -9223372036854775807L
                val adaptationField = reader.readUnsignedByte()
                // 0x10 in the adaptation flags byte is the PCR flag; without it the unset value is
                // returned.
                if (adaptationField and 16 == 16) {
                    val buffer = ByteArray(6)
                    reader.readBytes(buffer, 0, 6)
                    // Rebuilds the 33-bit PCR base from the top 33 bits of the six bytes, dropping
                    // the extension. For bytes 00 00 00 01 80, byte 3 gives 1 shl 1 = 2 and byte 4
                    // gives 0x80 shr 7 = 1, so the result is 3 in 90 kHz units.
                    val last = buffer[0].toLong() and 255 shl 25
                    val left = buffer[1].toLong() and 255 shl 17
                    val middle = buffer[2].toLong() and 255 shl 9
                    val right = buffer[3].toLong() and 255 shl 1
                    val ts = last or left or middle or right or ((buffer[4].toLong() and 255) shr 7)
                    return ts
                }
            }
            // Also reached when no adaptation field is present; the sentinel equals Long.MIN_VALUE
            // + 1.
            return -9223372036854775807L
        }

        /**
         * Nulls the half-open range [fromIndex, toIndex); an empty or reversed range changes
         * nothing, and indices outside the array throw.
         */
        @JvmStatic
        fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            if (fromIndex < toIndex) {
                for (index in fromIndex until toIndex) array[index] = null
            }
        }

        @JvmStatic
        fun setCodecSpecificData(
            format: MediaFormat,
            initData: List<ByteArray>
        ) {
            // Stores each buffer under a key built by WebInsetsHelper.concatIntAndString from its
            // index and the csd- prefix; ByteBuffer.wrap shares each array instead of copying it.
            for (index in 0 until initData.size)
                format.setByteBuffer(
                    WebInsetsHelper.concatIntAndString(
                        index,
                        "csd-"
                    ),
                    ByteBuffer.wrap(initData[index])
                )
        }

        /**
         * Opens a deep link in the app that ContextProvider resolves for it. The app must be
         * installed, checked through getPackageInfo, and not on the WebContainerUtils blacklist; a
         * blacklisted app gets a long toast instead. Any throwable from resolving or starting is
         * logged and swallowed.
         */
        @JvmStatic
        fun launchDeepLinkApp(context: Context, uri: Uri?) {
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                try {
                    val targetPackage = ContextProvider.resolveTargetPackage(context, uri.toString())
                    var installed = false
                    if (!TextUtils.isEmpty(targetPackage)) {
                        var packageInfo: PackageInfo? = null

                        // getPackageInfo throws when the package is absent; that is logged at
                        // debug level and leaves installed false.
                        try {
                            packageInfo = context.packageManager.getPackageInfo(targetPackage, 0)
                        } catch (e: Throwable) {
                            Logger2.debug("DeepLinkResolver", e.message)
                        }

                        if (packageInfo != null) {
                            installed = true
                        }
                    }

                    val result = Pair(installed, targetPackage)
                    if ((result.first as Boolean).not()) {
                        Logger2.warn("AppJumperHelper", "Target app is not installed")
                    } else {
                        val pkg = result.second as String?
                        if (WebContainerUtils.isPkgInBlacklist(pkg)) {
                            Logger2.warn("AppJumperHelper", "Target app is in blacklist, launch denied")
                            Toast.makeText(context, StringResources.web_container_sdk_engine_link_warn_v2, Toast.LENGTH_LONG).show()
                            return
                        } else {
                            // The VIEW intent is pinned to the resolved package, so resolution is
                            // limited to that app.
                            val intent = Intent("android.intent.action.VIEW", uri)
                            intent.`package` = pkg
                            // The extra flag is added only when the context is not an Activity.
                            if (context !is Activity) {
                                intent.addFlags(268435456)
                            }

                            context.startActivity(intent)
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.error("AppJumperHelper", "DeepLink launch exception", e)
                }
            } else {
                Logger2.warn("AppJumperHelper", "DeepLink URI is empty")
            }

        }

        /**
         * XORs each UTF-8 byte with 8 in place, with i and j advancing together, then decodes the
         * bytes as UTF-8; it is the explicit-UTF-8 counterpart of toggleXor.
         */
        @JvmStatic
        fun decodeXorString(input: String): String {
            val key = 8.toByte()
            val charset = Charsets.UTF_8
            val byteArray = input.toByteArray(charset)
            var i = 0
            var j = 0
            while (i < byteArray.size) {
                byteArray[j] = (byteArray[i].toInt() xor key.toInt()).toByte()

                i++
                j++
            }
            return (byteArray).toString(charset)
        }

        /**
         * Maps source codes "4" to "8" onto 1607 to 1611 in step (1603 plus the code), and
         * anything else, including null, onto 1607.
         */
        @JvmStatic
        fun mapSourceCode(source: String?): Int {
            return if ("4" == source) {
                1607
            } else if ("6" == source) {
                1609
            } else if ("8" == source) {
                1611
            } else if ("7" == source) {
                1610
            } else if ("5" == source) {
                1608
            } else {
                1607
            }
        }

        /**
         * Builds an Intent from optional parts and skips any part that is empty. Data and type go
         * through setDataAndType when both are present, because setting either one alone on an
         * Intent clears the other.
         */
        @JvmStatic
        fun buildViewIntent(action: String?, uriString: String?, type: String?): Intent {
            val intent = Intent()
            if (!TextUtils.isEmpty(action)) {
                intent.action = action
            }

            if (!TextUtils.isEmpty(null)) {
                intent.addCategory(null)
            }

            if (!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(type)) {
                intent.setDataAndType(Uri.parse(uriString), type)
            } else {
                if (!TextUtils.isEmpty(uriString)) {
                    intent.data = Uri.parse(uriString)
                }

                if (!TextUtils.isEmpty(type)) {
                    intent.type = type
                }
            }

            if (!TextUtils.isEmpty(null)) {
                intent.`package` = null
            }

            return intent
        }

        /**
         * Builds the market main-menu link, or the empty string when the market passes neither the
         * 4600 nor the 4550 check. The 4600 check runs first, so a market passing both gets the
         * form with the operator nested in enter_params. gb is 1 only for back flag "1".
         * Uri.encode wraps the inner query so its & and = stay inside params.
         */
        @JvmStatic
        fun buildMainMenuUrl(context: Context, params: HomeParams): String {
            val gbFlag = if ("1" == params.getBackFlag()) 1 else 0
            val enterId = params.getEnterId()
            val operator = params.getOperator()
            return if (RoleDownloadState.isAvailable(context, 4600)) {
                "softmarket://market_mainmenu?params=" +
                        Uri.encode(
                            "enter_id=$enterId&enter_params=" +
                                    HashCombiner.combine("out_operator#", operator)
                        ) + "&gb=" + gbFlag
            } else if (RoleDownloadState.isAvailable(context, 4550)) {
                "softmarket://market_mainmenu?params=" +
                        Uri.encode(
                            "enter_id=$enterId&out_operator=" + operator
                        ) + "&gb=" + gbFlag
            } else {
                ""
            }

        }

        /**
         * Search-result link; missing kw or pkg become empty and a missing ad flag becomes false.
         * In the 4600 form, out_match_type is added to enter_params only when matchType is
         * non-empty. The 4550 form always sends it as its own pair.
         */
        @JvmStatic
        fun buildSearchResultUrl(context: Context, s: SearchParams): String {
            val appName = try {
                s.getValue("kw") as String?
            } catch (e: KeyNotFoundException) {
                ""
            }
            val packageName = try {
                s.getValue("pkg") as String?
            } catch (e: KeyNotFoundException) {
                ""
            }
            val startDownload = try {
                s.getBoolean("ad")
            } catch (e: KeyNotFoundException) {
                false
            }
            val gbFlag = if ("1" == s.getBackFlag()) 1 else 0
            val enterId = s.getEnterId()
            val operator = s.getOperator()
            val matchType = s.matchType
            val intentFrom = mapSourceCode(enterId)
            return if (RoleDownloadState.isAvailable(context, 4600)) {
                val enterParams = "out_operator#" + operator + if (isNullOrEmpty(matchType)) {
                    ""
                } else {
                    HashCombiner.combine(
                        "^out_match_type#",
                        matchType
                    )
                }
                val encodedParams = Uri.encode(
                    "out_package_name=$packageName&out_app_name=$appName&out_operator=$operator&out_start_download=$startDownload&out_intent_from=$intentFrom&enter_id=$enterId&enter_params=$enterParams"
                )
                "softmarket://market_search_result?params=$encodedParams&gb=$gbFlag"
            } else {
                if (RoleDownloadState.isAvailable(context, 4550)) {
                    val encodedParams = Uri.encode(
                        "out_package_name=$packageName&out_app_name=$appName&out_operator=$operator&out_start_download=$startDownload&out_intent_from=$intentFrom&enter_id=$enterId&out_operator=$operator&out_match_type=$matchType"
                    )
                    "softmarket://market_search_result?params=$encodedParams&gb=$gbFlag"
                } else {
                    ""
                }

            }

        }

        /**
         * Detail link built like buildSearchResultUrl from pid, package name and the atd flag; the
         * 4600 form also carries cpd_params from the Ext-Module value, which is empty when that
         * key is missing.
         */
        @JvmStatic
        fun buildDetailUrl(context: Context, params: DetailParams): String {
            val pid = params.pid
            val pkgName = params.pkgName
            val autoDownload = try {
                params.getBoolean("atd")
            } catch (e: KeyNotFoundException) {
                false
            }
            val gbFlag = if ("1" == params.getBackFlag()) 1 else 0
            val enterId = params.getEnterId()
            val operator = params.getOperator()
            val matchType = params.matchType
            val intentFrom = mapSourceCode(enterId)
            val extModule = try {
                params.getValue("Ext-Module") as String?
            } catch (e: KeyNotFoundException) {
                ""
            }
            return if (RoleDownloadState.isAvailable(context, 4600)) {
                val cpdParams = HashCombiner.combine("Ext-Module#", extModule)
                val enterParams = "out_operator#" + operator + if (isNullOrEmpty(matchType)) {
                    ""
                } else {
                    HashCombiner.combine(
                        "^out_match_type#",
                        matchType
                    )
                }
                val encodedParams = Uri.encode(
                    "out_pid=$pid&out_package_name=$pkgName&out_start_download=$autoDownload&out_intent_from=$intentFrom&enter_id=$enterId&enter_params=$enterParams&cpd_params=$cpdParams"
                )
                "softmarket://market_appdetail?params=$encodedParams&gb=$gbFlag"
            } else {
                if (RoleDownloadState.isAvailable(context, 4550)) {
                    val encodedParams = Uri.encode(
                        "out_pid=$pid&out_package_name=$pkgName&out_start_download=$autoDownload&out_intent_from=$intentFrom&enter_id=$enterId&out_operator=$operator&out_match_type=$matchType"
                    )
                    "softmarket://market_appdetail?params=$encodedParams&gb=$gbFlag"
                } else {
                    ""
                }

            }

        }

        /**
         * An empty or null enterId is sent as -1; the result is the URL-encoded
         * &jump_from_where=... text, and null only if utf-8 were reported unsupported.
         */
        @JvmStatic
        fun encodeJumpFromWhere(enterId: String?): String? {
            val where = if (TextUtils.isEmpty(enterId)) "-1" else enterId
            return try {
                URLEncoder.encode("&jump_from_where=$where", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                null
            }
        }

        /**
         * Appends suffix after the jump_from_where pair before encoding. E.g. a null enterId with
         * suffix &detailId=42 gives %26jump_from_where%3D-1%26detailId%3D42. A null suffix is
         * appended as the text null.
         */
        @JvmStatic
        fun encodeJumpFromWhereWithSuffix(suffix: String?, enterId: String?): String? {
            val where = if (TextUtils.isEmpty(enterId)) "-1" else enterId
            return try {
                URLEncoder.encode("&jump_from_where=$where$suffix", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                null
            }
        }

        /**
         * Parses the text after the first ? into a map, and returns null when there is no ?. Pairs
         * split on &, and keys and values are trimmed of control characters and spaces. A pair
         * without = maps to the empty string, only the text between the first and second = is
         * kept, and a repeated key keeps its last value.
         */
        @JvmStatic
        fun parseQueryParams(s: String): HashMap<String, String>? {
            val index = s.indexOf("?")
            if (index == -1) return null
            val query = s.substring(index + 1)
            val result = HashMap<String, String>()
            if (query.isNotEmpty()) {
                var startIndex = 0
                while (true) {
                    var endIndex = query.indexOf("&", startIndex)
                    var pair: String
                    // After the increment, endIndex is 0 when no & remains, which marks the final
                    // pair; e.g. for a=1&b the pairs are a=1 (endIndex 4) and then b.
                    if (++endIndex > 0) {
                        pair = query.substring(startIndex, endIndex - 1)
                        startIndex = endIndex
                    } else {
                        pair = query.substring(startIndex)
                    }
                    // Pattern.split drops trailing empty strings, so a= yields one element and an
                    // empty value, like a alone; an empty pair yields the key "" mapped to "".
                    val keyValue = Pattern.compile("=").split(pair)
                    if (keyValue.size >= 1) {
                        result[keyValue[0].trim { it <= ' ' }] =
                                if (keyValue.size == 1) "" else keyValue[1].trim { it <= ' ' }
                    }
                    if (endIndex <= 0) break
                }
            }
            return result
        }

        /**
         * Maps a host code to a handler: mk to type 2, mk_op to type 3, gc to type 6, which
         * handleUrl serves in its non-market branch, and anything else to a plain IntentLauncher.
         */
        @JvmStatic
        fun selectHandler(code: String?): JumpHandler {
            return if ("mk" == code) UrlJumpHandler(2)
            else if ("gc" == code) UrlJumpHandler(6)
            else if ("mk_op" == code) UrlJumpHandler(3)
            else IntentLauncher()
        }

        /**
         * A version code of 0 counts as not installed, so even minVersion 0 needs a non-zero code.
         */
        @JvmStatic
        fun isVersionAtLeast(context: Context, minVersion: Int, packageName: String?): Boolean {
            val versionCode = PackageVersions.getVersionCode(context, packageName)
            return versionCode != 0 && versionCode >= minVersion
        }

        /**
         * Resolves the intent within the market package and starts the first matching activity
         * through an explicit copy of the intent. From an Activity it uses startActivityForResult
         * with request code 1000, so the result returns there. Other contexts use startActivity
         * with the preset flags. Errors from starting are not caught here.
         */
        @JvmStatic
        fun startActivityForUri(context: Context, uri: String?): Boolean {
            val intent = Intent()
            intent.action = decodeBase64("")
            intent.flags = 268435456
            intent.`package` = RoleDownloadState.getMarketPackage(context)
            intent.setDataAndType(Uri.parse(uri), decodeBase64(""))
            val resolveInfos = context.packageManager.queryIntentActivities(intent, 32)
            return if (resolveInfos != null && resolveInfos.size > 0) {
                val activityInfo = resolveInfos[0].activityInfo
                val component = ComponentName(activityInfo.packageName, activityInfo.name)
                val launchIntent = Intent(intent)
                launchIntent.component = component
                if (context is Activity) {
                    context.startActivityForResult(launchIntent, 1000)
                } else {
                    context.startActivity(launchIntent)
                }
                true
            } else {
                false
            }
        }

        /**
         * Opens the market page for the route in [params]; [type] 0 starts an activity, otherwise a service.
         */
        @JvmStatic
        fun handleJump(context: Context, params: HashMap<String?, Any?>, type: Int): Boolean {
            val validator = MapValidator(params)
            if (validator.path == "/dt") {
                val detailParams = DetailParams(validator.params)
                if (if (type == 0) startActivityForUri(context, buildDetailUrl(context, detailParams))
                    else startServiceForUri(context, buildDetailUrl(context, detailParams))
                ) {
                    return true
                }
                if (RoleDownloadState.isAvailable(context, 390)) {
                    val pid = detailParams.pid
                    val pkgName = detailParams.pkgName
                    var autoDownload = false
                    try {
                        autoDownload = detailParams.getBoolean("atd")
                    } catch (e: KeyNotFoundException) {
                    }
                    val backToLauncher = "1" == detailParams.backFlag
                    val intentFrom = mapSourceCode(detailParams.enterId)
                    // pid is preferred; with pid 0 or below the package-name link is tried, and if
                    // both are missing control drops through to the remaining path checks and
                    // finally to false.
                    if (pid > 0L) {
                        try {
                            val uri = Uri.parse(decodeBase64("") + "market://ProductDetail?pid=" + pid)
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data = uri
                            intent.`package` = RoleDownloadState.getMarketPackage(context)
                            intent.putExtra("out_intent_from", intentFrom)
                            intent.addFlags(335544320)
                            intent.putExtra("extra.key.productdetail_start_with_download", autoDownload)
                            intent.putExtra("go_back_to_launcher_app", backToLauncher)
                            val activities = context.packageManager.queryIntentActivities(intent, 32)
                            if (activities != null && activities.size > 0) {
                                context.startActivity(intent)
                                return true
                            }
                            return false
                        } catch (e: Exception) {
                            return false
                        }
                    }
                    if (!isNullOrEmpty(pkgName)) {
                        try {
                            val uri = Uri.parse(decodeBase64("") + "market://details?packagename=" + pkgName)
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data = uri
                            intent.`package` = RoleDownloadState.getMarketPackage(context)
                            intent.putExtra("out_intent_from", intentFrom)
                            intent.addFlags(335544320)
                            intent.putExtra("extra.key.productdetail_start_with_download", autoDownload)
                            intent.putExtra("go_back_to_launcher_app", backToLauncher)
                            val activities = context.packageManager.queryIntentActivities(intent, 32)
                            if (activities != null && activities.size > 0) {
                                context.startActivity(intent)
                                return true
                            }
                            return false
                        } catch (e: Exception) {
                            return false
                        }
                    }
                }
            }
            val isSearch = validator.path == "/search"
            // packageName stays empty unless the search fallback reads a pkg value.
            var packageName: String? = ""
            if (isSearch) {
                val searchParams = SearchParams(validator.params)
                if (if (type == 0) startActivityForUri(context, buildSearchResultUrl(context, searchParams))
                    else startServiceForUri(context, buildSearchResultUrl(context, searchParams))
                ) {
                    return true
                }
                if (RoleDownloadState.isAvailable(context, 390)) {
                    var keyword: String? = ""
                    try {
                        keyword = searchParams.getValue("kw") as String?
                    } catch (e: KeyNotFoundException) {
                    }
                    try {
                        packageName = searchParams.getValue("pkg") as String?
                    } catch (e: KeyNotFoundException) {
                    }
                    val intentFrom = mapSourceCode(searchParams.enterId)
                    try {
                        val uri = Uri.parse(
                            decodeBase64("") + "market://detail_search?keyword=" + keyword + "&packagename=" + packageName
                        )
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.addFlags(335544320)
                        intent.`package` = RoleDownloadState.getMarketPackage(context)
                        intent.putExtra("out_intent_from", intentFrom)
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent)
                            return true
                        }
                        return false
                    } catch (e: Exception) {
                        return false
                    }
                }
            }
            if (validator.path == "/home") {
                val homeParams = HomeParams(validator.params)
                if (if (type == 0) startActivityForUri(context, buildMainMenuUrl(context, homeParams))
                    else startServiceForUri(context, buildMainMenuUrl(context, homeParams))
                ) {
                    return true
                }
                // Home fallback opens the market's launcher activity with its flags replaced; a
                // missing package manager or launch intent returns false.
                if (RoleDownloadState.isAvailable(context, 390)) {
                    try {
                        val packageManager = context.packageManager
                        if (packageManager != null) {
                            val launchIntent =
                                packageManager.getLaunchIntentForPackage(RoleDownloadState.getMarketPackage(context))
                            if (launchIntent != null) {
                                launchIntent.flags = 270532608
                                context.startActivity(launchIntent)
                                return true
                            }
                        }
                        return false
                    } catch (e: Exception) {
                        return false
                    }
                }
            }
            if (validator.path == "/predown") {
                val detailParams = DetailParams(validator.params)
                // Only a market passing the 4600 check gets a softmarket pre-download link.
                // out_operator_type is 0 when type is 0 and 1 otherwise, which includes a missing
                // type read as -1.
                val supportsPreDownloadUrl = RoleDownloadState.isAvailable(context, 4600)
                var operatorType = -1
                val preDownloadUrl: String
                if (supportsPreDownloadUrl) {
                    val pid = detailParams.pid
                    var pkgName: String? = ""
                    try {
                        pkgName = detailParams.getValue("pkg") as String?
                    } catch (e: KeyNotFoundException) {
                    }
                    var urlOperatorType = -1
                    try {
                        urlOperatorType = detailParams.getInt("type")
                    } catch (e: KeyNotFoundException) {
                    }
                    val enterId = detailParams.enterId
                    val operator = detailParams.operator
                    val matchType = detailParams.matchType
                    preDownloadUrl = HashCombiner.combine(
                        "softmarket://market_pre_download?params=",
                        Uri.encode(
                            "out_package_name=" + pkgName + "&out_pid=" + pid + "&out_operator_type=" +
                                    (if (urlOperatorType == 0) 0 else 1) + "&out_intent_from=" + mapSourceCode(enterId) +
                                    "&enter_id=" + enterId + "&enter_params=" + "out_operator#" + operator +
                                    (if (isNullOrEmpty(matchType)) "" else HashCombiner.combine("^out_match_type#", matchType))
                        )
                    )
                } else {
                    preDownloadUrl = ""
                }
                // An empty link skips straight to the 4550 service fallback.
                if (!isNullOrEmpty(preDownloadUrl) &&
                    (if (type == 0) startActivityForUri(context, preDownloadUrl)
                    else startServiceForUri(context, preDownloadUrl))
                ) {
                    return true
                }
                // Service fallback sends the values as extras instead of a URI and starts the
                // service only when one resolves. Otherwise the later path checks do not match
                // /predown, and false is returned.
                if (RoleDownloadState.isAvailable(context, 4550)) {
                    val pid = detailParams.pid
                    var pkgName: String? = ""
                    try {
                        pkgName = detailParams.getValue("pkg") as String?
                    } catch (e: KeyNotFoundException) {
                    }
                    try {
                        operatorType = detailParams.getInt("type")
                    } catch (e: KeyNotFoundException) {
                    }
                    val enterId = detailParams.enterId
                    val operator = detailParams.operator
                    val matchType = detailParams.matchType
                    val intentFrom = mapSourceCode(enterId)
                    val action = if (operatorType == 0) decodeBase64("")
                    else decodeBase64("")
                    val intent = Intent()
                    intent.action = action
                    intent.`package` = RoleDownloadState.getMarketPackage(context)
                    intent.putExtra("out_pid", pid)
                    intent.putExtra("out_package_name", pkgName)
                    intent.putExtra("out_operator", operator)
                    intent.putExtra("out_match_type", matchType)
                    intent.putExtra("out_intent_from", intentFrom)
                    intent.putExtra("enter_id", enterId)
                    val services = context.packageManager.queryIntentServices(intent, 32)
                    if (services != null && services.size > 0) {
                        context.startService(intent)
                        return true
                    }
                }
            }
            if (validator.path == "/web") {
                val searchParams = SearchParams(validator.params)
                val gbFlag = if ("1" == searchParams.backFlag) 1 else 0
                var url: String
                try {
                    // A u value that is not a String fails this cast, and only
                    // KeyNotFoundException is caught here.
                    url = searchParams.getValue("u") as String
                    if (!url.contains("://")) {
                        url = Uri.decode(url)
                    }
                } catch (e: KeyNotFoundException) {
                    url = ""
                }
                val enterId = searchParams.enterId
                val operator = searchParams.operator
                val matchType = searchParams.matchType
                val intentFrom = mapSourceCode(enterId)
                var extModule: String? = ""
                try {
                    extModule = searchParams.getValue("Ext-Module") as String?
                } catch (e: KeyNotFoundException) {
                }
                val latestActUrl: String
                // Only the 4600 and 4550 forms produce a link; with neither, nothing is launched
                // and false is returned.
                if (RoleDownloadState.isAvailable(context, 4600)) {
                    val cpdParams = HashCombiner.combine("Ext-Module#", extModule)
                    val enterParams = "out_operator#" + operator +
                            (if (isNullOrEmpty(matchType)) "" else HashCombiner.combine("^out_match_type#", matchType))
                    latestActUrl = "softmarket://market_latestact?params=" + Uri.encode(
                        "url=" + url + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId +
                                "&enter_params=" + enterParams + "&cpd_params=" + cpdParams
                    ) + "&gb=" + gbFlag
                } else if (RoleDownloadState.isAvailable(context, 4550)) {
                    latestActUrl = "softmarket://market_latestact?params=" + Uri.encode(
                        "url=" + url + "&out_intent_from=" + intentFrom + "&enter_id=" + enterId +
                                "&out_operator=" + operator + "&out_match_type=" + matchType
                    ) + "&gb=" + gbFlag
                } else {
                    latestActUrl = ""
                }
                if (!isNullOrEmpty(latestActUrl) &&
                    (if (type == 0) startActivityForUri(context, latestActUrl)
                    else startServiceForUri(context, latestActUrl))
                ) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isNullOrEmpty(input: String?): Boolean {
            return input == null || input.isEmpty()
        }

        /**
         * Same mapping as mapSourceCode: "4" to "8" map to 1607 to 1611, and everything else to
         * 1607.
         */
        @JvmStatic
        fun mapSourceCodeOrDefault(code: String?): Int {
            return if ("4" == code) 1607
            else if ("6" == code) 1609
            else if ("8" == code) 1611
            else if ("7" == code) 1610
            else if ("5" == code) 1608
            else 1607
        }

        /**
         * Checks a route against the table for the OS version. 2.1 and up use routesApi21, and 2.0
         * up to 2.1 use routesApi20. From about 1.2 up to 2.0 it uses mallRoutes, and above 0 it
         * accepts only /home. 0 or below accepts nothing.
         */
        @JvmStatic
        fun isRouteSupported(context: Context, route: String?): Boolean {
            val apiLevel = Region.getOsVersion(context)
            if (apiLevel >= 2.1f) {
                val routes = routesApi21
                var matched = false
                for (index in 0..15) {
                    if (routes[index] == route) {
                        matched = true
                        break
                    }
                }
                return matched
            } else if (apiLevel >= 2.0f) {
                val routes = routesApi20
                for (index in 0..10) {
                    if (routes[index] == route) {
                        return true
                    }
                }
                return false
            } else if (apiLevel >= 1.2f || Math.abs(apiLevel - 1.2f) < 1e-06) {
                val routes = mallRoutes
                for (index in 0..1) {
                    if (routes[index] == route) {
                        return true
                    }
                }
                return false
            } else {
                return if (apiLevel > 0.0f) {
                    homeRoutes[0] == route
                } else false
            }
        }

        /**
         * Launches the scheme URL described by the scheme, host, params and gb query parameters of [input].
         */
        @JvmStatic
        fun launchSchemeUrl(context: Context, input: String?): Boolean {
            // Checks for the words scheme, host and params before parsing; input missing any of
            // them returns false without building an intent.
            if (!TextUtils.isEmpty(input)) {
                val hasScheme = input!!.contains("scheme")
                val hasHost = input.contains("host")
                val hasParams = input.contains("params")
                var resolved = false
                if (hasScheme && hasHost && hasParams) {
                    val map = parseQueryParams(input)
                    var uriStr: String? = null
                    if (map != null) {
                        val scheme = map["scheme"]
                        val host = map["host"]
                        val params = map["params"]
                        // scheme and host must be non-empty, but params only has to exist as a
                        // key, so an empty params value is allowed.
                        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host) && map.containsKey("params")) {
                            // gb defaults to 0 when absent, empty or not an integer; e.g. gb=x
                            // gives 0 and gb=1 gives 1.
                            val gbValue: Int = if (map.containsKey("gb")) {
                                val gb = map["gb"]
                                if (!TextUtils.isEmpty(gb)) {
                                    val trimmed = gb!!.trim { it <= ' ' }
                                    try {
                                        Integer.parseInt(trimmed)
                                    } catch (e: NumberFormatException) {
                                        0
                                    }
                                } else {
                                    0
                                }
                            } else {
                                0
                            }
                            uriStr = "$scheme://$host?params=$params&gb=$gbValue"
                        }
                    }
                    val pm = context.packageManager
                    val intent = buildViewIntent(decodeBase64(""), uriStr, decodeBase64(""))
                    // The activity is started only when uriStr was built and at least one activity
                    // resolves; a failure while starting is swallowed and leaves resolved false.
                    if (!TextUtils.isEmpty(uriStr) && pm != null) {
                        val resolveList = pm.queryIntentActivities(intent, 32)
                        if (resolveList != null && resolveList.isNotEmpty()) {
                            try {
                                if (context !is Activity) {
                                    intent.flags = 268435456
                                }
                                context.startActivity(intent)
                                resolved = true
                            } catch (e: Exception) {
                                // silently fail
                            }
                        }
                    }
                }
                return resolved
            }
            return false
        }

        /**
         * Compares array from otherOffset for otherLength elements with other using equals. A
         * length that differs from other.size gives false, and an offset running past the array's
         * end throws.
         */
        @JvmStatic
        fun arrayRangeEquals(
            array: Array<Any?>,
            otherOffset: Int,
            otherLength: Int,
            other: List<Any?>
        ): Boolean {
            if (otherLength != other.size) {
                return false
            } else {
                for (index in 0 until otherLength) {
                    if (array[otherOffset + index] != other[index]) {
                        return false
                    }
                }

                return true
            }
        }

        /**
         * Formats endIndex elements starting at startIndex, so endIndex acts as a count;
         * startIndex 2 with endIndex 3 prints elements 2, 3 and 4 as [a, b, c]. An element that is
         * the collection itself prints as (this Collection) instead of recursing into its own
         * toString.
         */
        @JvmStatic
        fun arrayToString(
            array: Array<Any?>,
            startIndex: Int,
            endIndex: Int,
            collection: Collection<*>?
        ): String {
            val sb = StringBuilder(3 * endIndex + 2)
            sb.append("[")

            for (index in 0 until endIndex) {
                if (index > 0) {
                    sb.append(", ")
                }

                val item = array[startIndex + index]
                if (item === collection) {
                    sb.append("(this Collection)")
                } else {
                    sb.append(item)
                }
            }

            sb.append("]")
            return sb.toString()
        }

        /**
         * A transform, when given, decides the text. Otherwise CharSequence and null are appended
         * directly, null as the text null. A Char is appended as a character, not as its code, and
         * anything else via toString.
         */
        @JvmStatic
        fun appendWithTransform(
            builder: StringBuilder,
            item: Any?,
            transform: ((Any?) -> CharSequence?)?
        ) {
            if (transform != null) {
                builder.append(transform.invoke(item) as CharSequence?)
            } else {
                if (item == null || item is CharSequence) {
                    builder.append(item as CharSequence?)
                } else if (item is Char) {
                    builder.append(item)
                } else {
                    builder.append(item.toString())
                }
            }
        }

        /**
         * Service counterpart of startActivityForUri: no flags are set, and the first resolved
         * service is started through an explicit copy of the intent; no match returns false.
         */
        @JvmStatic
        fun startServiceForUri(context: Context, uri: String?): Boolean {
            val intent = Intent()
            intent.action = decodeBase64("")
            intent.`package` = RoleDownloadState.getMarketPackage(context)
            intent.setDataAndType(Uri.parse(uri), decodeBase64(""))
            val resolveInfos = context.packageManager.queryIntentServices(intent, 32)
            return if (resolveInfos != null && resolveInfos.isNotEmpty()) {
                val first = resolveInfos[0]
                val component = ComponentName(first.serviceInfo.packageName, first.serviceInfo.name)
                val serviceIntent = Intent(intent)
                serviceIntent.component = component
                context.startService(serviceIntent)
                true
            } else {
                false
            }
        }

        /**
         * Accepts radix 2 to 36; e.g. radix 40 throws IllegalArgumentException with the message
         * radix 40 was not in valid range 2..36.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            require(!(2 > radix || radix >= 37)) {
                StringBuilder("radix ").append(radix).append(" was not in valid range ")
                    .append(2..36).toString()
            }
        }

        /**
         * Builds new value parameters for newOwner by pairing each new type with an old parameter
         * in order; zip stops at the shorter list. Each copy keeps the old index, annotations,
         * name, default-value, crossinline and noinline flags and source, and takes the new type.
         * It passes null as the second constructor argument. The vararg element type is recomputed
         * from the new type only when the old parameter was vararg.
         */
        @JvmStatic
        fun copyValueParameters(
            newValueParameterTypes: List<KotlinType>,
            oldValueParameters: List<ValueParameterDescriptor>,
            newOwner: CallableDescriptor
        ): ArrayList<ValueParameterDescriptor> {
            newValueParameterTypes.size
            oldValueParameters.size
            val pairs = newValueParameterTypes.zip(oldValueParameters)
            val list = ArrayList<ValueParameterDescriptor>(pairs.size)

            for (pair in pairs) {
                val newType = pair.first
                val oldParameter = pair.second
                val index = oldParameter.index
                val annotations = oldParameter.annotations
                val name = oldParameter.name
                val declaresDefault = oldParameter.declaresDefaultValue()
                val crossinline = oldParameter.isCrossinline
                val noinline = oldParameter.isNoinline
                val varargElementType = if (oldParameter.varargElementType != null) DescriptorUtilsKt.getModule(newOwner).builtIns.getArrayElementType(newType) else null
                val source = oldParameter.source
                val parameter = ValueParameterDescriptorImpl(
                    newOwner,
                    null,
                    index,
                    annotations,
                    name,
                    newType,
                    declaresDefault,
                    crossinline,
                    noinline,
                    varargElementType,
                    source
                )
                list.add(parameter)
            }

            return list
        }
    }
}
