/*
 * Static helpers for an SDK layer: trace-event uploads, log output gated by a level, Gson JSON
 * conversion, byte and stream utilities (little-endian integers, deflate and inflate, byte
 * reversal, bounds checks), UTF-8 well-formedness scanning, and string checks on rendered type
 * names. Everything lives in the companion object, so the only shared state is the three mutable
 * fields tagPrefix, logLevel and logHandler, which the logging methods read on every call. Trace
 * methods do nothing until TraceHolder.autoTrace has been set, and log output depends on logLevel
 * as it stands at call time. The UTF-8 scanner hands truncated sequences to decodeMalformedUtf8,
 * which in turn uses combineTwoBytes.
 */
package platform

import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue

import com.google.gson.Gson
import com.oplus.web.container.comunication.jsapi.JsApiRegister
import com.oplus.web.container.jsbridge.account.GetTokenExecutor
import com.oplus.web.container.jsbridge.account.IsLoginExecutor
import com.oplus.web.container.jsbridge.account.RefreshTokenExecutor
import com.oplus.web.container.jsbridge.account.ShowLoginExecutor
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.themestore.log.LogHandler


import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Collections
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater





import app.trace2.TraceHolder

open class PlatformApiProvider2 {


    companion object {

        /**
         * Prepended to the "PendantService" tag in logPendantWarning and passed on to
         * logPendantInfo; in a Kotlin string template a null value shows as the text null.
         */
        @JvmField
        var tagPrefix: String? = null

        /**
         * Minimum android.util.Log priority the log methods print. The default 4 equals Log.INFO,
         * so logDebug (Log.DEBUG is 3) prints nothing until this is lowered.
         */
        @JvmField
        var logLevel: Int = 4

        /**
         * In these methods it is only tested for null: when set, the log methods call the Log
         * overload without a throwable, so logErrorWithCause drops its cause.
         */
        @JvmField
        var logHandler: LogHandler? = null

        /** SDK 初始化 fragment 实例化阶段 **/
        @JvmStatic
        fun traceSdkInit(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // A null error message is sent as an empty string, so every value in the map is
            // non-null.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_sdk_init_fragment"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_sdk_init_fragment"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            // Uploads a read-only view, so a write by the receiver throws
            // UnsupportedOperationException instead of changing the map. The safe call makes the
            // whole method a silent no-op while autoTrace is null.
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        /** 解析 TraceId 阶段 **/
        @JvmStatic
        fun traceTraceIdResolve(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Builds the same nine keys as traceSdkInit; only the shared method_id/event_id value
            // differs.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_trace_id_resolve"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_trace_id_resolve"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        /**
         * Forwards the optional tag and the current tagPrefix to WebInsetsHelper.logWithPrefix.
         */
        @JvmStatic
        fun logPendantInfo(tag: String?, msg: String) {
            WebInsetsHelper.logWithPrefix(tagPrefix, tag, msg)
        }

        /**
         * Logs at warning level whatever logLevel is, because this method does not check it.
         */
        @JvmStatic
        fun logPendantWarning(msg: String?) {
            Log.w("${tagPrefix}PendantService", msg)
        }

        /**
         * Same map shape as the other trace methods, with its own event id in both method_id and
         * event_id.
         */
        @JvmStatic
        fun tracePluginModeSuccess(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_plugin_mode_success"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_plugin_mode_success"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        /** Activity 创建阶段 **/
        @JvmStatic
        fun traceActivityCreate(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // method_id and event_id carry the same value here as in every other trace method.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_deeplink_activity_create"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_deeplink_activity_create"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        @JvmStatic
        fun traceBuildUri(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Identical in shape to traceSdkInit apart from the event id.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_deeplink_build_uri"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_deeplink_build_uri"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        @JvmStatic
        fun traceParamValidate(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Identical in shape to traceSdkInit apart from the event id.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_deeplink_param_validate"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_deeplink_param_validate"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        @JvmStatic
        fun traceBuildRouter(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Identical in shape to traceSdkInit apart from the event id.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_build_web_container_router"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_build_web_container_router"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        @JvmStatic
        fun traceStartActivity(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Identical in shape to traceSdkInit apart from the event id.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_deeplink_start_activity"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_deeplink_start_activity"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        @JvmStatic
        fun traceContainerReady(bizCode: String, bizNode: String, bizResult: String, bizErrorMsg: String?) {
            // Identical in shape to traceSdkInit apart from the event id.
            val errorMsg = bizErrorMsg ?: ""
            val arguments = HashMap<String, String>()
            arguments["method_id"] = "event_id_container_ready"
            arguments["categoryId"] = "2015103"
            arguments["log_tag"] = "2015103"
            arguments["sdkType"] = "_GalvoZa"
            arguments["event_id"] = "event_id_container_ready"
            arguments["bizNode"] = bizNode
            arguments["bizCode"] = bizCode
            arguments["bizResult"] = bizResult
            arguments["bizErrorMsg"] = errorMsg
            val unmodifiableMap = Collections.unmodifiableMap(arguments)
            TraceHolder.autoTrace?.upload(unmodifiableMap)
        }

        /**
         * Binds four JS API names to executor classes on the JsApiRegister singleton; classes are
         * passed, not instances.
         */
        @JvmStatic
        fun registerJsApiExecutors() {
            // 注册标准 JSAPI
            JsApiRegister.getInstance().registerJsApiExecutor("vip.isLogin", IsLoginExecutor::class.java)
            JsApiRegister.getInstance().registerJsApiExecutor("vip.getToken", GetTokenExecutor::class.java)
            JsApiRegister.getInstance().registerJsApiExecutor("account.refreshToken", RefreshTokenExecutor::class.java)
            JsApiRegister.getInstance().registerJsApiExecutor("vip.showLogin", ShowLoginExecutor::class.java)
        }

        /**
         * Uses the system display metrics rather than an app Context, and toInt truncates.
         * Example: at density 2.75, 10 dp gives 27.5 and returns 27. The value must be non-null,
         * because the !! throws NullPointerException otherwise.
         */
        @JvmStatic
        fun dpToPx(value: Int?): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value!!.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        @JvmStatic
        fun logDebug(message: String) {
            // Android priorities rise from VERBOSE 2 to ERROR 6, so a lower logLevel lets more
            // through.
            if (logLevel <= Log.DEBUG) {
                if (logHandler != null) {
                    Log.d("DecorSDK-PlatformApiProvider", message)
                    return
                }
                Log.d("DecorSDK-PlatformApiProvider", message, null)
            }
        }

        /**
         * A null input returns null with no log; a Gson failure also returns null but is logged
         * under the GsonUtil tag, so a null result alone does not tell the two cases apart.
         */
        @JvmStatic
        fun toJson(`object`: Any?): String? {
            if (`object` == null) {
                return null
            }
            return try {
                // A new Gson instance is built on every call, and the same holds in the two
                // parsing methods.
                Gson().toJson(`object`)
            } catch (e: Exception) {
                logErrorWithCause("GsonUtil", "toJson", e)
                null
            }
        }

        @JvmStatic
        fun jsonToObject(clazz: Class<*>?, json: String?): Any? {
            // TextUtils.isEmpty is true for both null and "", so either one returns null without
            // calling Gson.
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                Gson().fromJson(json, clazz)
            } catch (e: Exception) {
                logErrorWithCause("GsonUtil", "StringToObject", e)
                null
            }
        }

        /**
         * Takes a reflective Type, which unlike a Class can describe generic shapes; failures are
         * logged and turned into null.
         */
        @JvmStatic
        fun jsonToType(json: String?, type: Type?): Any? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                Gson().fromJson<Any>(json, type)
            } catch (e: Exception) {
                logErrorWithCause("GsonUtil", "StringToType", e)
                null
            }
        }

        /**
         * Reads exactly byteCount bytes through readExactly, which throws on a short stream, then
         * assembles them least-significant first. Values up to eight bytes fit in the Long.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readLittleEndianLong(stream: InputStream, byteCount: Int): Long {
            val bytes = readExactly(stream, byteCount)
            var result = 0L
            for (i in 0 until byteCount) {
                // The 0xff mask stops a negative byte from sign-extending into the upper bits.
                // Example: bytes 0x34, 0x12 with byteCount 2 give 0x12 shl 8 plus 0x34, which is
                // 0x1234.
                result += (bytes[i].toInt() and 0xff).toLong() shl (8 * i)
            }
            return result
        }

        /**
         * The tag is prefixed with "DecorSDK-", so a null tag logs as "DecorSDK-null".
         */
        @JvmStatic
        fun logInfo(tag: String?, message: String) {
            if (logLevel <= Log.INFO) {
                if (logHandler != null) {
                    Log.i("DecorSDK-$tag", message)
                    return
                }
                Log.i("DecorSDK-$tag", message, null)
            }
        }

        /**
         * Uses the fixed "DecorSDK-PlatformApiProvider" tag, as logDebug does.
         */
        @JvmStatic
        fun logWarning(message: String) {
            if (logLevel <= Log.WARN) {
                if (logHandler != null) {
                    Log.w("DecorSDK-PlatformApiProvider", message)
                    return
                }
                Log.w("DecorSDK-PlatformApiProvider", message, null)
            }
        }

        /**
         * Passes a null cause, so the message is logged at error level with no stack trace.
         */
        @JvmStatic
        fun logErrorMessage(tag: String?, message: String) {
            logErrorWithCause(tag, message, null)
        }

        @JvmStatic
        fun logErrorWithCause(tag: String?, message: String, cause: Throwable?) {
            if (logLevel <= Log.ERROR) {
                // With a handler set the cause is not passed to Log.e; without one, Log.e receives
                // it and prints its stack trace.
                if (logHandler != null) {
                    Log.e("DecorSDK-$tag", message)
                    return
                }
                Log.e("DecorSDK-$tag", message, cause)
            }
        }

        /**
         * Decompresses a raw zlib stream of exactly compressedSize bytes, read from the current
         * stream position, into an array of exactly uncompressedSize bytes. It throws
         * IllegalStateException if the stream ends early, the data is corrupt, not all compressed
         * bytes were used, or the inflater did not reach the end of its stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun inflateExactly(
            stream: FileInputStream,
            compressedSize: Int,
            uncompressedSize: Int
        ): ByteArray {
            val decompressedBytes: ByteArray
            val inflater = Inflater()
            try {
                decompressedBytes = ByteArray(uncompressedSize)
                // Compressed input is fed in chunks of at most 2048 bytes, and each chunk is
                // inflated straight into the output array at the running offset.
                val buffer = ByteArray(2048)
                var totalCompressedRead = 0
                var totalBytesRead = 0
                // The loop stops at the end of the deflate stream, when a preset dictionary is
                // needed, or once compressedSize bytes have been read. In the dictionary case it
                // then fails one of the two checks after the loop.
                while (
                    !inflater.finished()
                    && !inflater.needsDictionary()
                    && totalCompressedRead < compressedSize
                ) {
                    // Never reads past compressedSize, so the stream is left just after the
                    // compressed block. Example: 5000 bytes are read as 2048, 2048 and 904.
                    val bufferCount = stream.read(buffer, 0, minOf(buffer.size, compressedSize - totalCompressedRead))
                    if (bufferCount < 0) {
                        throw IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected $compressedSize bytes")
                    }
                    inflater.setInput(buffer, 0, bufferCount)
                    try {
                        totalBytesRead += inflater.inflate(
                            decompressedBytes,
                            totalBytesRead,
                            uncompressedSize - totalBytesRead
                        )
                        // Counted only after inflate succeeds, so a DataFormatException leaves the
                        // count at the last good chunk.
                        totalCompressedRead += bufferCount
                    } catch (dfex: DataFormatException) {
                        throw IllegalStateException(dfex.message)
                    }
                }
                // Catches the case where the inflater finished before all compressedSize bytes
                // were read.
                if (totalCompressedRead != compressedSize) {
                    throw IllegalStateException("Didn't read enough bytes during decompression. expected=$compressedSize actual=$totalCompressedRead")
                }
                if (!inflater.finished()) {
                    throw IllegalStateException("Inflater did not finish")
                }
            } finally {
                // Runs on success and on every exception path, so the inflater's native memory is
                // released either way.
                inflater.end()
            }

            return decompressedBytes
        }

        /**
         * Takes lower and upper renderings of a type, strips each one's prefix and compares the
         * rest. Equal bodies give foldedPrefix plus the body; an upper that is a nullable variant
         * of lower gives the same text with "!" appended; anything else gives null.
         */
        @JvmStatic
        fun mergeFlexibleRendering(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            // Case-sensitive prefix check; if either prefix is missing, no merge is attempted.
            if (!lowerRendered.startsWith(lowerPrefix, false) || !upperRendered.startsWith(upperPrefix, false)) {
                return null
            } else {
                val lower: String = lowerRendered.substring(lowerPrefix.length)
                val upper: String = upperRendered.substring(upperPrefix.length)
                val inner: String = foldedPrefix.plus(lower)
                // Example: lowerRendered "kotlin.String", upperRendered "kotlin.String?", both
                // prefixes and foldedPrefix "kotlin.": the bodies "String" and "String?" differ,
                // isNullableVariantOf is true, and the result is "kotlin.String!".
                return if (lower == upper) {
                    inner
                } else if (isNullableVariantOf(
                        lower,
                        upper
                    )
                ) "$inner!" else null
            }
        }

        /**
         * min is tested first, so with min above max any value below min returns min.
         */
        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            return when {
                value < min -> min
                value > max -> max
                else -> value
            }
        }

        /**
         * Same order as clampFloat. Example: clampInt(5, 10, 3) returns 10 and clampInt(20, 10, 3)
         * returns 3.
         */
        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            return if (value < min) {
                min
            } else if (value > max) {
                max
            } else value
        }

        /** Throws the error for a null argument or a null result of substituteTypeParameters. */
        @JvmStatic
        fun reportNullArgument(index: Int) {
            // Never returns normally. Index 4 builds the two-argument return-value message and
            // throws IllegalStateException; any other index builds the three-argument parameter
            // message and throws IllegalArgumentException.
            val format = if (index != 4) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            else "@NotNull method %s.%s must not return null"
            val args = arrayOfNulls<Any>(if (index != 4) 3 else 2)
            // Indices 1 to 3 share names with 6 to 8, and every index outside 1 to 4 and 6 to 8
            // names typeParameters.
            when (index) {
                1, 6 -> args[0] = "originalSubstitution"
                2, 7 -> args[0] = "newContainingDeclaration"
                3, 8 -> args[0] = "result"
                4 -> args[0] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
                else -> args[0] = "typeParameters"
            }
            if (index != 4) {
                args[1] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor"
            } else {
                args[1] = "substituteTypeParameters"
            }
            if (index != 4) {
                args[2] = "substituteTypeParameters"
            }
            val message = String.format(format, *args)
            // Example: index 2 gives "Argument for @NotNull parameter 'newContainingDeclaration'
            // of
            // kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor.substituteTypeParameters
            // must not be null".
            throw if (index != 4) IllegalArgumentException(message) else IllegalStateException(message)
        }

        /**
         * Compares byteCount bytes of a from aOffset with b from bOffset and stops at the first
         * difference. Offsets are not checked here, so an out-of-range slice throws
         * ArrayIndexOutOfBoundsException; a byteCount of zero or less returns true.
         */
        @JvmStatic
        fun rangeEquals(
            aOffset: Int,
            bOffset: Int,
            byteCount: Int,
            a: ByteArray,
            b: ByteArray
        ): Boolean {
            var i = 0

            while (i < byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
                ++i
            }

            return true
        }

        /**
         * Kotlin infix operators all share one precedence and group left to right, so each term
         * masks first and then shifts. Example: 0x11223344 becomes 0x44332211.
         */
        @JvmStatic
        fun reverseBytesInt(i: Int): Int {
            return (i and 0x000000FF shl 24 or (i and -0x1000000 ushr 24
                    ) or (i and 0x00FF0000 ushr 8
                    ) or (i and 0x0000FF00 shl 8))
        }

        /**
         * Each of the eight bytes moves to the mirrored position, using the same mask-then-shift
         * grouping as reverseBytesInt. ushr on the top byte avoids copying its sign bit downward.
         */
        @JvmStatic
        fun reverseBytesLong(value: Long): Long {
            return (value and 0x00000000000000FFL shl 56 or (value and -0x100000000000000L ushr 56
                    ) or (value and 0x000000000000FF00L shl 40
                    ) or (value and 0x00FF000000000000L ushr 40
                    ) or (value and 0x0000000000FF0000L shl 24
                    ) or (value and 0x0000FF0000000000L ushr 24
                    ) or (value and 0x00000000FF000000L shl 8
                    ) or (value and 0x000000FF00000000L ushr 8))
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing offset and byteCount keeps the sign bit of either one, so one test catches
            // any negative value. Comparing size minus offset with byteCount avoids overflowing
            // offset plus byteCount. Example: size 10, offset 4, byteCount 7 leaves 6, which is
            // less than 7, so it throws.
            if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /**
         * Compresses data with zlib at Deflater.BEST_SPEED and returns the whole compressed
         * stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun Deflating(data: ByteArray): ByteArray {
            val deflater = Deflater(Deflater.BEST_SPEED)
            val byteArrayOutputStream = ByteArrayOutputStream()

            return try {
                // The use block closes the DeflaterOutputStream, which writes the final deflate
                // data. toByteArray must come after it or the output would be incomplete.
                DeflaterOutputStream(byteArrayOutputStream, deflater).use { deflaterOutputStream ->
                    deflaterOutputStream.write(data)
                }
                byteArrayOutputStream.toByteArray()
            } finally {
                // A Deflater passed in by the caller is not ended when the stream closes, so it is
                // ended here.
                deflater.end()
            }
        }

        /**
         * writeReference is the exact byte count wanted; zero returns an empty array at once.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readExactly(inputStream: InputStream, writeReference: Int): ByteArray {
            val buffer = ByteArray(writeReference)
            var bytesReadTotal = 0

            while (bytesReadTotal < writeReference) {
                // read may return fewer bytes than asked, so the loop keeps filling from the
                // current total; end of stream (-1) throws IllegalStateException.
                val bytesRead = inputStream.read(buffer, bytesReadTotal, writeReference - bytesReadTotal)
                if (bytesRead < 0) {
                    throw IllegalStateException("Not enough bytes to read: $writeReference".toString())
                }
                bytesReadTotal += bytesRead
            }

            return buffer
        }

        /**
         * Writes the low byteCount bytes of value, least significant first, and is the inverse of
         * readLittleEndianLong. Example: 0x1234 with byteCount 2 writes 0x34, then 0x12.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeLongLittleEndian(buffer: ByteArrayOutputStream, value: Long, byteCount: Int) {
            val bytes = ByteArray(byteCount)
            for (i in 0 until byteCount) {
                bytes[i] = ((value shr (8 * i)) and 0xFF).toByte()
            }
            buffer.write(bytes)
        }

        /**
         * Keeps only the low 16 bits of value; higher bits are dropped.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeShortLittleEndian(buffer: ByteArrayOutputStream, value: Int) {
            writeLongLittleEndian(buffer, value.toLong(), 2)
        }

        /**
         * True only when the error has a cause and its message contains "getsockname failed"; a
         * cause-less error is false even with that message.
         */
        @JvmStatic
        fun isSockNameFailure(error: AssertionError): Boolean {
            if (error.cause != null) {
                val message = error.message
                if (message != null && message.contains("getsockname failed")) {
                    return true
                }
            }
            return false
        }

        /**
         * Example: lower "(Int) -> Unit" and upper "((Int) -> Unit)?" fail the first two tests but
         * match the third. The first test removes every "?" in upper, not just a trailing one.
         */
        @JvmStatic
        fun isNullableVariantOf(lower: String, upper: String): Boolean {
            return lower == upper.replace("?", "")
                    || upper.endsWith("?", false) && lower.plus("?") == upper
                    || "($lower)?" == upper
        }

        /**
         * Arguments are signed byte values, so -0xC is 0xF4 and -0x41 is 0xBF. It returns -1 if
         * the lead is above 0xF4 or the second byte is not a continuation byte (0x80 to 0xBF).
         * Otherwise both are packed with the second byte shifted 8 bits.
         */
        @JvmStatic
        fun combineTwoBytes(byte1: Int, byte2: Int): Int {
            val trailingByte2IsNotSymmetryOfLeadingByte2 = byte1 > -0xC
            val secondByteIsNotTrailingByte = byte2 > -0x41
            return if (
                trailingByte2IsNotSymmetryOfLeadingByte2 ||
                secondByteIsNotTrailingByte
            )
                -0x1
            else byte1 xor (byte2 shl 0x8)
        }

        /**
         * Called with start just past the lead byte of a sequence cut off at limit. It returns -1
         * if the bytes present are invalid, or else packs them into a nonzero state value: lead
         * only, lead plus one continuation, or lead plus two.
         */
        @JvmStatic
        fun decodeMalformedUtf8(slice: ByteArray, start: Int, limit: Int): Int {
            val byte1 = slice[start - 1].toInt() // leading byte
            // Only 0, 1 or 2 trailing bytes can be present, because a complete sequence is never
            // passed here.
            val remaining = limit - start
            return when (remaining) {
                // A lone lead byte is kept as the state unless it is above 0xF4, which cannot
                // start any valid sequence.
                0 -> {
                    if (byte1 > -0xC)
                        -0x1
                    else byte1
                }

                1 -> {
                    combineTwoBytes(byte1, slice[start].toInt())
                }

                // Each byte is shifted 8 bits further than the one before, so the three bytes
                // occupy separate positions. A continuation byte above 0xBF gives -1.
                2 -> {
                    val byte2 = slice[start].toInt()
                    val byte3 = slice[start + 0x1].toInt()
                    if (
                        byte1 > -0xC ||
                        byte2 > -0x41 ||
                        byte3 > -0x41
                    )
                        -0x1
                    else byte1 xor (byte2 shl 0x8) xor (byte3 shl 0x10)
                }

                else -> {
                    // Unreachable from indexOfMalformedUtf8, which calls only when at most two
                    // bytes follow the lead.
                    throw AssertionError()
                }
            }
        }

        /**
         * Returns 0 when the range is well-formed UTF-8, -1 when it is malformed,
         * or the pending state of a sequence cut off at the limit.
         */
        @JvmStatic
        fun indexOfMalformedUtf8(slice: ByteArray, start: Int, limit: Int): Int {
            // Bytes are compared signed, so any byte at or above 0 is ASCII; the first loop skips
            // a leading ASCII run cheaply.
            var index = start
            while (index < limit && slice[index] >= 0) {
                index++
            }
            if (index >= limit) {
                return 0
            }

            // Each pass checks one sequence: ASCII moves one byte, and a valid multi-byte sequence
            // moves its full length through continue. Every other path ends at the return of -1.
            while (index < limit) {
                val next = index + 1
                val byte1 = slice[index].toInt() // leading byte
                if (byte1 < 0) {
                    // Below -0x20 (0xE0) covers two-byte leads as well as stray continuation
                    // bytes.
                    if (byte1 < -0x20) {
                        // A lead at the very end is returned unchanged as the pending state.
                        if (next >= limit) {
                            return byte1
                        }
                        // 0xC2 is the lowest valid two-byte lead; 0xC0 and 0xC1 would give
                        // overlong forms and fall through to -1.
                        if (byte1 >= -0x3e) {
                            index += 2
                            if (slice[next] <= -0x41) {
                                continue
                            }
                        }
                    } else if (byte1 < -0x10) {
                        // A three-byte lead (0xE0 to 0xEF) with fewer than two bytes after it is
                        // treated as cut off.
                        if (next >= limit - 0x1) {
                            return decodeMalformedUtf8(slice, next, limit)
                        }
                        val third = index + 2
                        val byte2 = slice[next].toInt()
                        // Besides requiring a continuation byte: after 0xE0 the second byte must
                        // be at least 0xA0, rejecting overlong forms, and after 0xED it must be
                        // below 0xA0, rejecting surrogates.
                        if (byte2 <= -0x41 && (byte1 != -0x20 || byte2 >= -0x60) && (byte1 != -0x13 || byte2 < -0x60)) {
                            index += 3
                            if (slice[third] <= -0x41) {
                                continue
                            }
                        }
                    } else {
                        // Leads 0xF0 and above reach here; fewer than three following bytes counts
                        // as cut off.
                        if (next >= limit - 0x2) {
                            return decodeMalformedUtf8(slice, next, limit)
                        }
                        val third = index + 2
                        var byte2 = slice[next].toInt()
                        if (byte2 <= -0x41) {
                            // Adding 112 maps second byte 0x90 to 0. Combined with the lead
                            // shifted 28 bits, the top two bits are zero only for valid pairs.
                            // Example: 0xF0 then 0x8F gives -1, so shr 30 is -1 and it is rejected
                            // as overlong. 0xF4 then 0x90 gives 0x40000000, shr 30 is 1, and it is
                            // rejected as past U+10FFFF. 0xF4 then 0x8F gives 0x3FFFFFFF and is
                            // accepted.
                            byte2 += 112
                            if ((byte2 + (byte1 shl 28)) shr 30 == 0) {
                                val fourth = index + 3
                                if (slice[third] <= -0x41) {
                                    index += 4
                                    if (slice[fourth] <= -0x41) {
                                        continue
                                    }
                                }
                            }
                        }
                    }
                    // Reached when any lead, second-byte range or continuation check fails.
                    return -0x1
                }
                // An ASCII byte between multi-byte sequences moves one byte forward.
                index = next
            }

            return 0
        }

    }
}
