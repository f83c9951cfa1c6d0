/*
 * Holds stateless helpers for tracking events, Gson parsing, stream I/O, reflection, Android views
 * and region lookup, plus a RecordSink implementation. Most helpers stand alone, but some call
 * each other: filterEvent looks up a per-app rule, copies it onto the bean through applyEventRule,
 * checks the enabled track types and then the sample intervals. parseBigDecimal relies on
 * checkNumberLength, readBytes relies on copyTo, and normalizeRegion falls back to getRegion. The
 * service getters resolve through WebInsetsHelper against ServiceLocator on every call and cache
 * nothing. The instance overrides requestUpload and reportInsert create the shared
 * PersistentDataAdapter on first use and send ContentValues to its URIs.
 */
package app.track.util

import android.content.ComponentName
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.WithHint
import app.db.PersistentDataAdapter
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.bind.TypeAdapters
import com.oplus.epona.Epona
import com.oplus.epona.Request
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.RegionPropertyKeys
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.record.RecordSink
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.google.android.exoplayer2.FormatHolder
import com.google.android.exoplayer2.decoder.DecoderInputBuffer
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import com.oplus.nearx.track.internal.utils.LogUtil
import com.oplus.nearx.track.internal.utils.Logger2
import com.oplus.nearx.track.internal.utils.RandomUtil
import com.oplus.nearx.track.internal.utils.SampleSeedUtil
import com.oplus.nearx.track.internal.utils.SystemPropertyUtil
import com.oplus.nearx.track.internal.utils.TrackTypeConfig
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.service.stat.StatService
import com.aldetro.interactive.service.system.SystemService
import com.aldetro.interactive.service.themestore.ThemeStoreService
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.annotation.Annotation
import java.math.BigDecimal
import java.util.Collections
import java.util.Locale
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.math.abs
import kotlin.reflect.KClass
import org.json.JSONObject
import routing.ServiceLocator
import stats.StatComponent
import webstat.WebStatReporter

/**
 * Its RecordSink side forwards upload and insert-size requests to the shared
 * PersistentDataAdapter. The remaining overrides have empty bodies or return fixed values.
 */
class TrackUtils : o_2, r0_2, RecordSink {
    companion object {
        @JvmField
        var lastRegion: String? = null

        @JvmStatic
        fun getStatComponent2(): StatComponent {
            // The cast fails with an exception if the resolver returns null or an object of
            // another type, so a missing StatService surfaces here rather than later.
            val locator = ServiceLocator
            val mStatService = WebInsetsHelper.resolveService(Reflection::class, StatService::class.java, locator) as StatService
            return mStatService.getStatComponent()
        }

        @JvmStatic
        fun getStatService(): StatService {
            val locator = ServiceLocator
            return WebInsetsHelper.resolveService(Reflection::class, StatService::class.java, locator) as StatService
        }

        @JvmStatic
        fun getSystemService(): SystemService {
            val locator = ServiceLocator
            // This uses the same lookup as getStatService. Nothing is cached, so each call repeats
            // the resolution.
            return WebInsetsHelper.resolveService(Reflection::class, SystemService::class.java, locator) as SystemService
        }

        @JvmStatic
        fun getThemeStoreService(): ThemeStoreService {
            val locator = ServiceLocator
            return WebInsetsHelper.resolveService(Reflection::class, ThemeStoreService::class.java, locator) as ThemeStoreService
        }

        @JvmStatic
        fun isLgeOrSamsung(): Boolean {
            // Lowercasing with Locale.ENGLISH keeps the comparison independent of the device
            // locale. For example, under a Turkish default locale "I" would lowercase to a dotless
            // i.
            val manufacturer = Build.MANUFACTURER
            val locale = Locale.ENGLISH
            return manufacturer.lowercase(locale) == "lge" || manufacturer.lowercase(locale) == "samsung"
        }

        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
            // An input type of 0 is InputType.TYPE_NULL, meaning the view takes no text input.
            return text.inputType != 0
        }

        // Takes the hint from the nearest parent that provides one
        @JvmStatic
        fun applyParentHint(connection: InputConnection?, info: EditorInfo, view: TextView) {
            // Nothing happens when no connection was created or when the editor already carries a
            // hint, so an explicit hint is never overwritten.
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                // The walk climbs while the parent is still a View and stops at the root of the
                // view hierarchy. The first WithHint ancestor found supplies the hint.
                while (parent is View) {
                    if (parent is WithHint) {
                        info.hintText = (parent as WithHint).hint
                        return
                    }
                    parent = (parent as View).parent
                }
            }
        }

        @JvmStatic
        fun parseJson(reader: JsonReader): JsonElement {
            var isEmpty = true
            try {
                // peek makes the reader look at the first token. If it throws EOFException here,
                // isEmpty is still true and the document had no content. An EOF after this point
                // means the JSON was cut short, and it becomes a syntax error.
                reader.peek()
                isEmpty = false
                return TypeAdapters.JSON_ELEMENT.read(reader)
            } catch (e: EOFException) {
                // An empty document yields JsonNull
                if (isEmpty) {
                    return JsonNull.INSTANCE
                }
                throw JsonSyntaxException(e)
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                // MalformedJsonException and EOFException are both IOExceptions, so they must be
                // caught above this clause to count as syntax errors instead of I/O errors.
                throw JsonIOException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        @JvmStatic
        fun parseBigDecimal(value: String): BigDecimal {
            // The length check runs before BigDecimal parses the string, so oversized input is
            // refused without being parsed.
            checkNumberLength(value)
            val decimal = BigDecimal(value)
            // This bounds the exponent. For example, "1e-10000" has scale 10000 and "1E+10000" has
            // scale -10000, and both are rejected. "1e-9999" passes.
            if (Math.abs(decimal.scale().toLong()) >= 10000L) {
                throw NumberFormatException("Number has unsupported scale: " + value)
            }
            return decimal
        }

        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            // The comparison is case-sensitive: only the exact strings GET and HEAD return false,
            // so "get" returns true.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readBytes(stream: InputStream): ByteArray {
            // The initial capacity is the larger of 8192 and available(). available() is only an
            // estimate, and the output stream grows as needed.
            val output = ByteArrayOutputStream(Math.max(8192, stream.available()))
            // This reads until end of stream. The input stream is not closed here.
            copyTo(stream, output, 8192)
            return output.toByteArray()
        }

        @JvmStatic
        fun runIfDebug(block: () -> Unit) {
            // The block runs when either debugMode or devMode is set. Both flags are read again on
            // every call.
            if (!ContentConfig.debugMode && !ContentConfig.devMode) {
                return
            }
            block()
        }

        @JvmStatic
        fun setWallpaperComponent(name: ComponentName): Boolean {
            val bundle = Bundle()
            bundle.putParcelable("component_name", name)
            // The call goes through Epona, naming WallpaperManager's setWallpaperComponent and
            // passing the component under "component_name".
            val response = Epona.newCall(
                Request("android.app.WallpaperManager", "setWallpaperComponent", bundle, null, null)
            ).execute()
            if (response.isSuccessful()) {
                // Bundle.getBoolean returns false if "result" is absent, so a successful call
                // without a result still reports false.
                return response.bundle.getBoolean("result")
            }
            Log.e("WallpaperManagerNative", "setWallPaperComponent: " + response.message)
            return false
        }

        @JvmStatic
        fun toComponents(file: File): FilePathComponents {
            val path = file.path
            val separatorChar = File.separatorChar
            // For example, with separator '/': "/a/b" gives root "/" and segments [a, b]. "C:/x"
            // gives root "C:/". "a/b" has no root.
            val firstSeparator = path.indexOf(separatorChar, 0)
            // Length of the root part: UNC share, drive letter or plain separator
            val rootLength: Int
            if (firstSeparator == 0) {
                // A doubled leading separator is treated as a UNC-style prefix. "//server/share/x"
                // finds separators at 8 and 14, so rootLength is 15, the root is "//server/share/"
                // and the only segment is x.
                if (path.length > 1 && path[1] == separatorChar) {
                    val secondSeparator = path.indexOf(separatorChar, 2)
                    if (secondSeparator >= 0) {
                        val thirdSeparator = path.indexOf(separatorChar, secondSeparator + 1)
                        rootLength = if (thirdSeparator >= 0) {
                            thirdSeparator + 1
                        } else {
                            // With no separator after the share name, as in "//server/share", the
                            // whole path becomes the root and the segment list is empty.
                            path.length
                        }
                    } else {
                        // "//server" has no second separator, so only the first character counts
                        // as root and "/server" remains as the sub-path.
                        rootLength = 1
                    }
                } else {
                    rootLength = 1
                }
            } else if (firstSeparator > 0 && path[firstSeparator - 1] == ':') {
                // A separator right after a colon, as in "C:/x", makes the root the drive plus
                // that separator (rootLength 3).
                rootLength = firstSeparator + 1
            } else if (firstSeparator == -1 && path.endsWith(':')) {
                // A bare drive such as "C:" is all root, with no segments.
                rootLength = path.length
            } else {
                // A relative path, or an empty one, has no root. An empty path gives an empty root
                // and no segments.
                rootLength = 0
            }
            val root = path.substring(0, rootLength)
            val subPath = path.substring(rootLength)
            val segments: List<File> = if (subPath.isEmpty()) {
                emptyList()
            } else {
                // Split keeps empty pieces, so "/a/" yields segments "a" and an empty name, and
                // "a//b" yields an empty middle segment.
                subPath.split(separatorChar).map { File(it) }
            }
            return FilePathComponents(File(root), segments)
        }

        @JvmStatic
        fun applyEventRule(bean: TrackBean, entity: EventRuleEntity) {
            // The rule's values overwrite the bean's fields in place. event_cache_status is set to
            // 1 whatever the rule says.
            bean.head_switch = entity.headSwitch
            bean.track_type = entity.trackType
            bean.upload_type = entity.uploadType
            bean.data_type = entity.dataType
            bean.event_cache_status = 1
            bean.event_sample_intervals = entity.samplingIntervals
            // The network type is set only for non-realtime uploads, so a realtime event keeps
            // whatever event_net_type it already had. Any acceptNetType other than exactly "WIFI",
            // including null, maps to all networks.
            if (entity.uploadType != UploadType.REALTIME.value) {
                val acceptNetType = entity.acceptNetType
                bean.event_net_type = if (acceptNetType == "WIFI") {
                    NetType.NET_TYPE_WIFI
                } else {
                    NetType.NET_TYPE_ALL_NET
                }
            }
        }

        @JvmStatic
        fun toBoxedType(type: Class<*>): Class<*> {
            // Int::class.java here is the primitive int class, so each check maps a primitive to
            // its wrapper. For example, int gives java.lang.Integer. Reference types, including
            // wrappers already boxed and String, come back unchanged.
            if (type == Int::class.java) {
                return java.lang.Integer::class.java
            }
            if (type == Float::class.java) {
                return java.lang.Float::class.java
            }
            if (type == Byte::class.java) {
                return java.lang.Byte::class.java
            }
            if (type == Double::class.java) {
                return java.lang.Double::class.java
            }
            if (type == Long::class.java) {
                return java.lang.Long::class.java
            }
            if (type == Char::class.java) {
                return java.lang.Character::class.java
            }
            if (type == Boolean::class.java) {
                return java.lang.Boolean::class.java
            }
            if (type == Short::class.java) {
                return java.lang.Short::class.java
            }
            return if (type == Void.TYPE) java.lang.Void::class.java else type
        }

        @JvmStatic
        fun writeJson(element: JsonElement, writer: JsonWriter) {
            // This uses Gson's built-in JsonElement adapter, the same one parseJson reads with.
            TypeAdapters.JSON_ELEMENT.write(writer, element)
        }

        @JvmStatic
        fun logTaskEvent(task: Task, queue: TaskQueue, message: String) {
            // The message is left-aligned and padded to 22 characters so task names line up in the
            // log. For example, "scheduled" is followed by 13 spaces. The string is built even if
            // FINE logging is off.
            TaskRunner.logger.fine(queue.toString() + " " + String.format("%-22s", message) + ": " + task.name)
        }

        @JvmStatic
        fun areSamePageOptions(options: Bundle?, otherOptions: Bundle?): Boolean {
            // The identity check also returns true when both bundles are null.
            if (options === otherOptions) {
                return true
            }
            if (options == null) {
                // otherOptions cannot be null here, because two nulls were already handled above.
                // A null bundle equals one that carries neither paging key.
                return otherOptions!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    otherOptions.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            if (otherOptions == null) {
                return options.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    options.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            // Only the two paging keys are compared, with -1 for a missing key, and all other
            // extras are ignored. For example, {PAGE=1} against {PAGE=1, PAGE_SIZE=10} is false
            // because -1 differs from 10.
            return options.getInt("android.media.browse.extra.PAGE", -1) ==
                otherOptions.getInt("android.media.browse.extra.PAGE", -1) &&
                options.getInt("android.media.browse.extra.PAGE_SIZE", -1) ==
                otherOptions.getInt("android.media.browse.extra.PAGE_SIZE", -1)
        }

        // Splits a 0..1 fraction into a falling first half and a rising second half
        @JvmStatic
        fun computeHalfFractions(fraction: Float, out: FloatArray) {
            // At 0.25 the output is out[0]=0.5 and out[1]=0. At 0.75 it is out[0]=0 and
            // out[1]=0.5. Exactly 0.5 gives 0 for both. Inputs outside 0..1 are not clamped, so
            // 1.5 gives out[1]=2. out needs at least two slots.
            if (fraction <= 0.5f) {
                out[0] = 1.0f - fraction * 2.0f
                out[1] = 0.0f
                return
            }
            out[0] = 0.0f
            out[1] = fraction * 2.0f - 1.0f
        }

        @JvmStatic
        fun checkArgument(condition: Boolean) {
            if (!condition) {
                // The exception carries no message, so the stack trace is the only hint to which
                // check failed.
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNumberLength(value: String) {
            if (value.length > 10000) {
                // Only the first 30 characters go into the message. The string is always longer
                // than that here, because it already exceeds 10000.
                throw NumberFormatException("Number string too large: " + value.substring(0, 30) + "...")
            }
        }

        @JvmStatic
        fun normalizeRegion(regionMark: String): String {
            val trimmed = regionMark.trim()
            val upper = trimmed.uppercase(Locale.getDefault())
            // The mark is accepted only if, after trimming and uppercasing, it is 2 to 4 letters
            // from A to Z. For example, " in " becomes "IN". Uppercasing uses the default locale,
            // so under Turkish an "i" becomes a dotted capital that fails the pattern.
            if (Regex("[A-Z]{2,4}").matches(upper)) {
                return upper
            }
            // This fallback runs for an empty or invalid mark, such as "U5". getRegion may itself
            // return an empty string, which is then returned as is.
            val region = getRegion().trim()
            return region.uppercase(Locale.getDefault())
        }

        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // With no pending exception, a failure in close propagates to the caller. With
                // one, the close failure is attached as suppressed so the original cause is kept.
                // The cause itself is not rethrown here.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyTo(input: InputStream, output: OutputStream, bufferSize: Int): Long {
            val buffer = ByteArray(bufferSize)
            var read = input.read(buffer)
            var total = 0L
            // Only a return of -1 ends the copy. The result is the total byte count, and neither
            // stream is flushed or closed.
            while (read >= 0) {
                output.write(buffer, 0, read)
                total += read.toLong()
                read = input.read(buffer)
            }
            return total
        }

        @JvmStatic
        fun removeEventFields(fields: String, event: TrackBean) {
            var trimmedFields = fields
            // Brackets are stripped only when the untrimmed string starts with "[" and ends with
            // "]". The trim comes after this check, so " [a]" keeps its brackets.
            if (trimmedFields.isNotEmpty() &&
                TextUtils.equals("[", trimmedFields[0].toString()) &&
                TextUtils.equals("]", trimmedFields[trimmedFields.length - 1].toString())
            ) {
                trimmedFields = trimmedFields.trim()
                trimmedFields = trimmedFields.substring(1, trimmedFields.length - 1)
            }
            if (trimmedFields.isEmpty()) {
                return
            }

            // Names are split on commas without trimming, so "[a, b]" looks for "a" and " b". An
            // empty string between brackets, "[]", returns early.
            for (field in trimmedFields.split(",")) {
                try {
                    // event_info is reparsed for each field and written back only when a key was
                    // removed. A parse failure, such as event_info that is not JSON, is swallowed
                    // and leaves the bean unchanged.
                    val jsonObject = JSONObject(event.event_info)
                    if (jsonObject.has(field)) {
                        jsonObject.remove(field)
                        event.event_info = jsonObject.toString()
                    }
                } catch (e: Exception) {
                }
            }
        }

        @JvmStatic
        fun reportWhitelistResult(packageName: String, result: String, url: String) {
            // The map combines fixed identifiers with the three arguments. WebStatReporter
            // receives a read-only view of it.
            val map = WebInsetsHelper.newHashMap("method_id", "event_id_whitelist_result", "categoryId", "2015101", 10)
            map.put("log_tag", "2015101")
            map.put("event_id", "whitelist_result")
            map.put("categoryStatId", "20151_WEB_SDK_STAT")
            map.put("request_id", "")
            map.put("trace_id", "")
            map.put("packageName", packageName)
            map.put("result", result)
            map.put("url", url)
            WebStatReporter.report(Collections.unmodifiableMap(map))
        }

        @JvmStatic
        fun filterEvent(bean: TrackBean, appId: Long): TrackBean? {
            var track: TrackBean? = bean
            // The rule map is keyed by "<event_group>_<event_id>". An empty map skips the
            // whitelist and track-type checks, so the bean goes straight to sampling unchanged.
            val filterMap = AppDataRegistry.getAppConfig(appId).remoteConfigManager.configCache.filterMap as Map<*, *>
            if (filterMap.isNotEmpty()) {
                // For example, group "app" and id "open" look up "app_open". A missing key drops
                // the event.
                val filterEvent = filterMap[bean.event_group + "_" + bean.event_id] as EventRuleEntity?
                if (filterEvent == null) {
                    Logger2.info(LogUtil.logger, "TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is not on the whitelist\"], data=[$bean]")
                    track = null
                } else if (filterEvent.trackType != 4 && filterEvent.trackType != 2) {
                    applyEventRule(bean, filterEvent)
                } else {
                    // With osVersion11_3Check set, cachedDecimal is refreshed on every call.
                    // Otherwise it is refreshed only on the first call, after which firstLaunch is
                    // cleared.
                    if (TrackTypeConfig.osVersion11_3Check) {
                        TrackTypeConfig.cachedDecimal = TrackTypeConfig.TrackTypeHelper.getSystemTrackTypeDecimalRealTime()
                    } else {
                        val firstLaunch = TrackTypeConfig.firstLaunch
                        if (firstLaunch.get()) {
                            TrackTypeConfig.cachedDecimal = TrackTypeConfig.TrackTypeHelper.getSystemTrackTypeDecimalRealTime()
                            firstLaunch.set(false)
                        }
                    }
                    LogUtil.logger.debug("TrackTypeHelper", "checkTrackType systemTrackType[${TrackTypeConfig.cachedDecimal}]", null)
                    // This computes user | (~init & system). For example, user 0b001, init 0b011
                    // and cached system 0b110 give 0b100 from the masked part and 0b101 overall.
                    val checkBinaryStr = Integer.toBinaryString(
                        TrackTypeConfig.TrackTypeHelper.getUserTrackTypeDecimal() or
                            (TrackTypeConfig.TrackTypeHelper.getUserInitTrackTypes().inv() and TrackTypeConfig.cachedDecimal)
                    )
                    TrackTypeConfig.defaultText = TrackTypeConfig.TrackTypeHelper.padTrackType(checkBinaryStr)
                    LogUtil.logger.debug(
                        "TrackTypeHelper",
                        StringBuilder("checkTrackType trackTypeBinary[").append(TrackTypeConfig.defaultText).append(']').toString(),
                        null
                    )
                    // The same combination is recomputed with a fresh system value instead of the
                    // cached one. Its result overwrites defaultText, so only this second string is
                    // parsed below.
                    val num = TrackTypeConfig.TrackTypeHelper.getSystemTrackTypeDecimalRealTime()
                    val i = TrackTypeConfig.TrackTypeHelper.getUserTrackTypeDecimal()
                    val mBinaryStr = Integer.toBinaryString((num and TrackTypeConfig.TrackTypeHelper.getUserInitTrackTypes().inv()) or i)
                    TrackTypeConfig.defaultText = TrackTypeConfig.TrackTypeHelper.padTrackType(mBinaryStr)
                    LogUtil.logger.debug(
                        "TrackTypeHelper",
                        StringBuilder("getTrackTypeBinary trackTypeBinary[").append(TrackTypeConfig.defaultText).append(']').toString(),
                        null
                    )
                    val paraseInt = TrackTypeConfig.defaultText
                    val paraseIntList = ArrayList<Int>()
                    // If the length differs from trackTypeConfigs, the list stays empty and the
                    // event is dropped below.
                    if (paraseInt.length != TrackTypeConfig.trackTypeConfigs.size) {
                        LogUtil.logger.debug("TrackTypeHelper", "parasTrackTypeList() sp binary length not match trackTypeArray size", null)
                    } else {
                        // The binary string is read from its lowest bit upwards
                        for (n in (paraseInt.length - 1) downTo 0) {
                            // Character n maps to config index length-1-n, so the last character
                            // selects trackTypeConfigs[0]. With three configs and "101", configs 0
                            // and 2 are enabled.
                            val _tmp = TrackTypeConfig.trackTypeConfigs[paraseInt.length - 1 - n]
                            if (paraseInt[n].toString() == "1") {
                                paraseIntList.add(_tmp.value)
                            }
                        }
                        LogUtil.logger.debug("TrackTypeHelper", "parasTrackTypeList() trackTypes=$paraseIntList", null)
                    }
                    // The event passes only if the rule's trackType is among the enabled config
                    // values. An empty list drops it.
                    if (paraseIntList.isEmpty()) {
                        LogUtil.logger.debug(
                            "DataFilterList",
                            WebInsetsHelper.joinWithLong(appId, "appId=[", "] EventFilter: filterEventInternal() trackTypeList is empty,can not upload"),
                            null
                        )
                        track = null
                    } else if (paraseIntList.contains(filterEvent.trackType)) {
                        applyEventRule(bean, filterEvent)
                    } else {
                        Logger2.info(LogUtil.logger, "TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[$bean]")
                        track = null
                    }
                }
            }
            if (track != null) {
                val eventSampleIntervals = track.event_sample_intervals
                // Blank intervals or the full range "[0-100000]" skip sampling. Any other value
                // must contain the sample point, or the event is dropped.
                if (!(eventSampleIntervals.isBlank() || eventSampleIntervals == "[0-100000]")) {
                    val mSeed = SampleSeedUtil.getSeed()
                    // If hashing or the random source throws, miniEvent stays 0. The event is then
                    // kept only if some interval includes 0.
                    var miniEvent = 0
                    try {
                        // MurmurHash3 mixing of the seed's hash code
                        val h1 = (Integer.rotateLeft(Integer.rotateLeft(mSeed.hashCode() * -862048943, 15) * 461845907, 13) * 5 - 430675100) xor 4
                        val h2 = (h1 xor (h1 ushr 16)) * -2048144789
                        val h3 = (h2 xor (h2 ushr 13)) * -1028477387
                        // The remainder lies in -99999..99999. abs below maps it into 0..99999 to
                        // compare with the interval bounds.
                        miniEvent = RandomUtil.SeededRandom(h3 xor (h3 ushr 16)).nextInt() % 100000
                    } catch (_: Exception) {
                    }
                    val eventId = abs(miniEvent)
                    try {
                        val splitSampleIntervals = eventSampleIntervals.split(",")
                        // More than 10 intervals are refused outright, and the event is dropped
                        // after the log.
                        if (splitSampleIntervals.size <= 10) {
                            for (sampleBean in splitSampleIntervals) {
                                // Each interval is written as "[a-b]": the outer characters are
                                // dropped and the rest is split on "-". A negative bound such as
                                // "[-5-10]" yields an empty piece that fails toInt, and the event
                                // is dropped through the catch.
                                val split = sampleBean.substring(1, sampleBean.length - 1).split("-")
                                val sampleLeft: Int
                                val sampleRight: Int
                                // Reversed bounds are swapped, so "[30-10]" becomes 10..30. Both
                                // ends are inclusive.
                                if (split[0].toInt() > split[1].toInt()) {
                                    sampleLeft = split[1].toInt()
                                    sampleRight = split[0].toInt()
                                } else {
                                    sampleLeft = split[0].toInt()
                                    sampleRight = split[1].toInt()
                                }
                                if (sampleLeft <= eventId && sampleRight >= eventId) {
                                    // The first interval containing the point returns the bean at
                                    // once, skipping the drop below.
                                    return track
                                }
                            }
                        } else {
                            Logger2.debug(LogUtil.logger, "TrackExt", "sample interval more than 10")
                        }
                    } catch (e: Exception) {
                        Logger2.debug(LogUtil.logger, "TrackExt", "sampleIntervals exception:$e")
                    }
                    Logger2.info(LogUtil.logger, "TrackRecord", "appId=[$appId], result=[success:false, msg:\"event is not on the sample intervals\"], data=[$bean]")
                    track = null
                }
            }
            return track
        }

        @JvmStatic
        fun formatDuration(ns: Long): String {
            // Each value is rounded half away from zero in the unit that keeps it under 1000. For
            // example, 1500000 ns gives (1500000+500000)/1000000 = 2 ms. 999499 ns stays at 999
            // µs, while 999500 ns switches to 1 ms.
            val text = if (ns <= -999500000L) {
                StringBuilder().append((ns - 500000000) / 1000000000).append(" s ").toString()
            } else if (ns <= -999500L) {
                StringBuilder().append((ns - 500000) / 1000000).append(" ms").toString()
            } else if (ns <= 0L) {
                StringBuilder().append((ns - 500) / 1000).append(" \u00b5s").toString()
            } else if (ns < 999500L) {
                StringBuilder().append((ns + 500) / 1000).append(" \u00b5s").toString()
            } else if (ns < 999500000L) {
                StringBuilder().append((ns + 500000) / 1000000).append(" ms").toString()
            } else {
                StringBuilder().append((ns + 500000000) / 1000000000).append(" s ").toString()
            }
            // The result is right-aligned to at least six characters so the columns line up.
            return String.format("%6s", text)
        }

        @JvmStatic
        fun annotationClass(annotation: Annotation): KClass<*> {
            // The annotation's Java interface is converted through kotlinClassOf.
            val type = annotation.annotationType()
            return kotlinClassOf(type)
        }

        @JvmStatic
        fun javaClassOf(kClass: KClass<*>): Class<*> {
            // The cast expects a class-backed KClass and throws ClassCastException for any other
            // implementation.
            return (kClass as ClassBasedDeclarationContainer).jClass
        }

        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            // Non-primitive classes return unchanged. Primitives are swapped for their wrappers by
            // name, so int gives java.lang.Integer.
            var type: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type
            }
            when (type.name) {
                "double" -> type = java.lang.Double::class.java
                "int" -> type = java.lang.Integer::class.java
                "byte" -> type = java.lang.Byte::class.java
                "char" -> type = java.lang.Character::class.java
                "long" -> type = java.lang.Long::class.java
                "void" -> type = java.lang.Void::class.java
                "boolean" -> type = java.lang.Boolean::class.java
                "float" -> type = java.lang.Float::class.java
                "short" -> type = java.lang.Short::class.java
                else -> {}
            }
            return type
        }

        @JvmStatic
        fun javaPrimitiveTypeOf(kClass: KClass<*>): Class<*>? {
            // Primitive classes return unchanged and wrapper names map back to primitives. Any
            // other class, such as String, gives null.
            val type: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
            if (type.isPrimitive) {
                return type
            }
            return when (type.name) {
                "java.lang.Integer" -> Int::class.java
                "java.lang.Float" -> Float::class.java
                "java.lang.Short" -> Short::class.java
                "java.lang.Character" -> Char::class.java
                "java.lang.Boolean" -> Boolean::class.java
                "java.lang.Byte" -> Byte::class.java
                "java.lang.Long" -> Long::class.java
                "java.lang.Void" -> Void.TYPE
                "java.lang.Double" -> Double::class.java
                else -> null
            }
        }

        @JvmStatic
        fun kotlinClassOf(type: Class<*>): KClass<*> {
            return Reflection.getOrCreateKotlinClass(type)
        }

        @JvmStatic
        fun getRegion(): String {
            // Four region-mark properties are tried in order, and the first non-empty one wins.
            // The value is not trimmed here, and normalizeRegion trims it.
            var region = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.primaryRegionMarkKey)
            if (region.length <= 0) {
                region = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.secondaryRegionMarkKey)
                if (region.length <= 0) {
                    region = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.tertiaryRegionMarkKey)
                    if (region.length <= 0) {
                        region = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.fallbackRegionMarkKey)
                    }
                }
            }
            // Each source is logged with its origin so the region-mark and user-region-code paths
            // can be told apart.
            if (region.length > 0) {
                LogUtil.logger.info(
                    "Track.TrackApiHelper",
                    WebInsetsHelper.joinWithString("==== getRegion\u3010", region, "\u3011 from RegionMark"),
                    null
                )
                return region
            }
            // The two user-region-code properties are consulted only when all four marks are
            // empty. If both are empty too, an empty string is returned.
            var userRegion = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.userRegionCodeKey)
            if (userRegion.length == 0) {
                userRegion = SystemPropertyUtil.getOrEmpty(RegionPropertyKeys.fallbackUserRegionCodeKey)
            }
            if (userRegion.length > 0) {
                LogUtil.logger.info(
                    "Track.TrackApiHelper",
                    WebInsetsHelper.joinWithString("==== getRegion\u3010", userRegion, "\u3011 from UserRegionCode"),
                    null
                )
                return userRegion
            }
            return ""
        }
    }

    /**
     * The body is empty.
     */
    override fun b() {}

    // Always reports end of stream
    override fun c(holder: FormatHolder?, buffer: DecoderInputBuffer, formatRequired: Boolean): Int {
        // The holder and formatRequired are ignored, and the buffer gets the same flag and result
        // on every call.
        buffer.setFlags(4)
        return -4
    }

    /**
     * The shared adapter is built from the app context and package name on first use. appId,
     * dataType and uploadType are then sent to its upload URI, and the send result is discarded.
     */
    override fun requestUpload(dataType: Int, uploadType: Int, appId: Long) {
        val context = ContentConfig.context
        val packageName = context.packageName
        if (PersistentDataAdapter.instance == null) {
            PersistentDataAdapter.instance = PersistentDataAdapter(context, packageName)
        }
        val persistentDataAdapter = PersistentDataAdapter.instance
        val values = ContentValues()
        values.put("appId", appId)
        values.put("dataType", dataType)
        values.put("uploadType", uploadType)
        persistentDataAdapter.operation.send(persistentDataAdapter.uriProvider.uploadUri as Uri, values)
    }

    /**
     * Setup is the same as requestUpload. This also sends insertSize, to the insert-size URI, and
     * returns whatever send returns.
     */
    override fun reportInsert(appId: Long, dataType: Int, uploadType: Int, insertSize: Int): Int {
        val context = ContentConfig.context
        val packageName = context.packageName
        if (PersistentDataAdapter.instance == null) {
            PersistentDataAdapter.instance = PersistentDataAdapter(context, packageName)
        }
        val persistentDataAdapter = PersistentDataAdapter.instance
        val values = ContentValues()
        values.put("appId", appId)
        values.put("dataType", dataType)
        values.put("uploadType", uploadType)
        values.put("insertSize", insertSize)
        return persistentDataAdapter.operation.send(persistentDataAdapter.uriProvider.insertSizeUri as Uri, values)
    }

    override fun f() {}

    /**
     * count is ignored and the result is 0 on every call.
     */
    override fun g(count: Long): Int {
        return 0
    }

    override fun h() {}

    /**
     * Readiness is fixed at true and does not depend on the adapter having been created.
     */
    override fun isReady(): Boolean {
        return true
    }
}
