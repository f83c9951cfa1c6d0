/*
 * Holds an OkHttp callback that saves a successful, non-empty response body under
 * "key_host_config" in PrefsStore, plus a companion object of static helpers. The helpers cover
 * service lookup through ServiceLocator, copying, zipping, clearing, deleting and MD5-hashing
 * files, a permission and app-op check, sRGB-correct color blending, geometry, URL and
 * system-property access, and Kotlin type inspection. The companion also holds process-wide state.
 * Its lateinit fields application and pluginContext must be assigned before
 * getApplicationInstance, requireApplication or requirePluginContext is called. Otherwise Kotlin
 * throws UninitializedPropertyAccessException. Most helpers catch their own errors and return "",
 * null, false or a code instead of throwing; copyDirectory and addFileToZip let IOException
 * propagate.
 */
package com.oplus.nearx.track.internal.remoteconfig

import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import android.util.TypedValue

import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.app.AppOpsManagerCompat

import cache.CacheConfig
import com.oplus.nearx.track.NearXTracker as Tracker
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalConfigControl
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.download.DownloadManagerAccess
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.service.user.AccountService
import com.aldetro.interactive.service.user.PrivacyService
import com.aldetro.interactive.service.user.SettingService
import com.aldetro.interactive.service.wallpaper.WallpaperService
import download2.DownloadRequest
import app.reflect.c_2
import jsapi.JsApiCallback
import logapi.LoggerApi
import app.log2.Logger2
import logsink.LogSink
import model.ErrorEvent
import prefs.PrefsStore
import routing.ServiceLocator
import shield.ShieldLog
import shield.SignatureHasher
import logging.LogUtil
import kotlin.math.pow
import kotlin.random.Random
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.URI
import java.security.MessageDigest
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Suppress("UNUSED")
class GlobalConfigManager : JsApiCallback, Callback, LoggerApi, c_2 {

    constructor()

    constructor(cacheConfig: CacheConfig) {
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    constructor(context: Context) {
        LruCache<Any, Any>(40)
        val packageManager = context.packageManager
        var info: SigningInfo? = null
        val packageInfo: PackageInfo? = try {
            packageManager.getPackageInfo("android", PackageManager.GET_SIGNING_CERTIFICATES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        if (packageInfo != null) {
            info = packageInfo.signingInfo
        }
        if (info != null) {
            val apkContentsSigners = info.apkContentsSigners
            if (apkContentsSigners.size == 1) {
                SignatureHasher.hash(apkContentsSigners[0].toByteArray())
            } else if (info.hasMultipleSigners()) {
                if (ShieldLog.debug) {
                    Log.i("AppPlatform.Shield", "has multiple signers")
                }
                val count = apkContentsSigners.size
                val hashes = arrayOfNulls<String>(count)
                for (index in apkContentsSigners.indices) {
                    hashes[index] = SignatureHasher.hash(apkContentsSigners[index].toByteArray())
                }
                Arrays.sort(hashes)
                for (index in 0 until count) {
                    if (index != count - 1) {
                        hashes[index]
                    } else {
                        hashes[index]
                    }
                }
            } else {
                SignatureHasher.hash(apkContentsSigners[0].toByteArray())
            }
        }
    }

    constructor(value: Int)

    override fun d(tag: String, msg: String) {
    }

    override fun i(tag: String, msg: String) {
        // Info messages go to LogSink through WebInsetsHelper, while d discards its message, so
        // only info-level calls from this logger reach the sink.
        WebInsetsHelper.log(LogSink, tag, msg)
    }

    override fun onFailure(call: Call, exception: IOException) {
        // A failed call is only logged, with no retry, so any host config saved earlier in
        // PrefsStore stays in place.
        Logger2.debug("ConfigUseCase", "exception:$exception")
    }

    override fun onJsonReceived(obj: Any?, msg: String?, json: JSONObject?) {
    }

    override fun onConfigParsed(obj: JSONObject?) {
    }

    override fun onDataLoaded(obj: Any?, msg: String?) {
        JSONObject()
    }

    override fun onRequestFailed() {
        JSONObject()
    }

    override fun onResponse(call: Call, response: Response) {
        // On a non-2xx status the body is never read and the response is just closed. On success,
        // OkHttp's body.string() reads the whole body and closes it.
        if (response.isSuccessful) {
            val body = response.body
            if (body != null) try {
                val hostConfigInfo = body.string()
                // TextUtils.isEmpty rejects only null or zero-length text. An empty body does not
                // overwrite the stored value, but a body of just spaces is stored.
                if (!TextUtils.isEmpty(hostConfigInfo)) {
                    val prefs = PrefsStore.getInstance()
                    prefs.putString("key_host_config", hostConfigInfo)
                    prefs.editor.commit()
                    Logger2.info("ConfigUseCase", "hostConfigInfo:$hostConfigInfo")
                }
            } catch (e: Throwable) {
                Logger2.debug("ConfigUseCase", "reqHostConfigInfo$e")
            }
        } else {
            response.close()
        }
    }

    fun setDimensions(i: Int, j: Int) {
        throw NullPointerException()
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun a(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
    ): ArrayList<kotlin.reflect.jvm.internal.impl.name.Name> {
        return ArrayList()
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun b(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
    ): ArrayList<kotlin.reflect.jvm.internal.impl.name.Name> {
        return ArrayList()
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun e(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor,
        list: ArrayList<*>
    ) {
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun f(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor,
        name: kotlin.reflect.jvm.internal.impl.name.Name,
        list: ArrayList<*>
    ) {
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun j(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
    ): ArrayList<kotlin.reflect.jvm.internal.impl.name.Name> {
        return ArrayList()
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun k(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor,
        name: kotlin.reflect.jvm.internal.impl.name.Name,
        list: ArrayList<*>
    ) {
    }

    context(kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext)
    override fun l(
        thisDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor,
        name: kotlin.reflect.jvm.internal.impl.name.Name,
        result: MutableList<*>
    ) {
    }

    companion object {

        @JvmField
        var pluginName: String = ""

        @JvmField
        var pluginVersion: String = ""

        @JvmField
        var pluginPath: String = ""

        @JvmField
        internal var configController: GlobalConfigControl? = null

        @JvmField
        var tracker: Tracker? = null

        @JvmField
        var softCache: SoftReference<*>? = null

        lateinit var application: Application

        lateinit var pluginContext: Context

        @JvmField
        var cacheDir: File? = null

        @JvmField
        var initialized: Boolean = false

        /** Whether LanviDex offline packages are on (the offline test switch). */
        @JvmField
        var lanviDexEnabled: Boolean = false

        @JvmStatic
        fun getApplicationInstance(): Application {
            return application
        }

        @JvmStatic
        fun dpToPx(dp: Int?): Int {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp!!.toFloat(), Resources.getSystem().displayMetrics).toInt()
        }

        @JvmStatic
        fun loadDrawable(context: Context, paramInt: Int): Drawable? {
            // Loads through AppCompat's ResourceManagerInternal singleton rather than
            // Context.getDrawable, and returns whatever it yields, including null.
            return ResourceManagerInternal.get().getDrawable(context, paramInt)
        }

        /**
         * 从url中提取文件名
         * @param urlString url
         */
        @JvmStatic
        fun getFileNameFromUrl(urlString: String): String {
            try {
                // A malformed string throws URISyntaxException. An opaque URI has a null path, so
                // the !! throws. Both are caught below and the method returns "".
                val uri = URI(urlString)
                val path = uri.path!!
                // The last path segment wins. For example, "/a/b.zip?x=1" gives "b.zip". A path
                // ending in '/' yields an empty segment, so control falls through to the query.
                path.substringAfterLast('/').takeIf { it.isNotEmpty() }?.let { return it }
                // Fallback: the first query parameter starting with "filename=". For example,
                // "/dl/?filename=c.apk&t=2" gives "c.apk". If neither source gives a non-empty
                // name, the result is "".
                uri.query?.split('&')
                    ?.firstOrNull { it.startsWith("filename=") }
                    ?.substringAfter("filename=")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { return it }
            } catch (e: Exception) {
            }
            return ""
        }

        @JvmStatic
        fun requirePluginContext(): Context {
            return pluginContext
        }

        @JvmStatic
        fun getPrivacyService(): PrivacyService {
            // Every service getter here follows the same pattern: WebInsetsHelper.createService
            // with the Reflection class, the interface class and ServiceLocator, followed by a
            // hard cast that throws ClassCastException if the returned object is not that
            // interface.
            return WebInsetsHelper.createService(kotlin.jvm.internal.Reflection::class,
                PrivacyService::class.java, ServiceLocator) as PrivacyService
        }

        @JvmStatic
        fun getSettingService(): SettingService {
            return WebInsetsHelper.createService(kotlin.jvm.internal.Reflection::class,
                SettingService::class.java, ServiceLocator) as SettingService
        }

        @JvmStatic
        fun getSystemProperty(property: String): String {
            return try {
                // Reflects on the hidden SystemProperties.get(key, default) with "" as the
                // default. Any reflection or invocation failure also yields "", so callers cannot
                // tell an unset property from a failed lookup.
                val spClz = Class.forName("android.os.SystemProperties")
                val method = spClz.getDeclaredMethod("get", String::class.java, String::class.java)
                //参数类型  值 （返回值，没有则返回这个空字符串）
                method.invoke(null, property, "") as String
            } catch (e: Throwable) {
                ""
            }
        }

        @JvmStatic
        fun getWallpaperService(): WallpaperService {
            return WebInsetsHelper.createService(kotlin.jvm.internal.Reflection::class,
                WallpaperService::class.java, ServiceLocator) as WallpaperService
        }

        @JvmStatic
        fun isEmptyString(string: String): Boolean {
            // Three inputs count as empty: a zero-length string, the two-character text made of
            // two double-quote marks, and the four letters null. A string of spaces returns false.
            return string.isEmpty() || string == "\"\"" || string == "null"
        }

        /**
         * 拷贝文件夹
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyDirectory(sourceFile: File, targetFile: File) {
            // A missing or non-directory source returns silently with nothing copied. The target
            // directory tree is created on demand.
            if (!sourceFile.exists() || !sourceFile.isDirectory) return
            if (!targetFile.exists()) targetFile.mkdirs()

            // walkTopDown also visits the source root and its subdirectories. Directories are
            // skipped, so an empty source subdirectory is not recreated in the target.
            sourceFile.walkTopDown().forEach {
                if (it.isDirectory) return@forEach

                // relativeTo keeps the layout. For example, source/a/b.txt becomes target/a/b.txt.
                val file = File(targetFile, it.relativeTo(sourceFile).path)

                file.parentFile?.run {
                    if (!exists()) {
                        this.mkdirs()
                    }
                }

                if (file.exists()) {
                    // 如果目标文件已存在，则先删除它
                    file.delete()
                }

                // 复制文件
                it.copyTo(file, true, 1048576)
            }
        }

        @JvmStatic
        fun randomLongInRange(c: Random.Default, range: LongRange): Long {

            // nextLong(from, until) excludes until, so an inclusive range needs end + 1. That sum
            // overflows when end is Long.MAX_VALUE, which is why there are three branches.
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot get random in empty range: $range")
            }
            val start = range.first
            val end = range.last
            return when {
                end < Long.MAX_VALUE -> c.nextLong(start, end + 1L)
                // Shifts the range down by one to avoid the overflow. For example, 5..MAX draws
                // from [4, MAX-1] and adds 1, giving [5, MAX]. Only the full Long range reaches
                // the unbounded nextLong().
                start > Long.MIN_VALUE -> {
                    val offset = c.nextLong(start - 1L, end)
                    offset + 1L
                }

                else -> c.nextLong()
            }
        }

        @JvmStatic
        fun openUrlInBrowser(context: Context, url: String): Boolean {
            return try {
                // The "Opened" message is logged before startActivity runs, so it appears even
                // when the launch then fails and false is returned.
                LogUtil.info("WebUtil", "Opened URL in browser: $url")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK lets the launch work from a non-Activity context such as the
                // Application. ActivityNotFoundException, or any other exception, is caught and
                // reported as false.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                true
            } catch (e: Exception) {
                LogUtil.error("WebUtil", "Failed to open URL in browser: ${e.message}")
                false
            }
        }

        @JvmStatic
        fun isBuiltInType(type: KotlinType): Boolean {
            val descriptor = type.constructor.declarationDescriptor
            // The cast to ClassDescriptor is reached only when descriptor is non-null and
            // isInlineClass is true, because of short-circuit ||. Any inline class other than
            // Result skips this block and returns true.
            if (descriptor == null || !InlineClassesUtilsKt.isInlineClass(descriptor)
                || DescriptorUtilsKt.getFqNameSafe(descriptor as ClassDescriptor)
                    .equals(StandardNames.RESULT_FQ_NAME)
            ) {
                val typeParameter = type.constructor.declarationDescriptor as? TypeParameterDescriptor
                // For any other type, the result is true only for a type parameter whose
                // representative upper bound passes the same test recursively. For example, T
                // bounded by an inline class returns true, while a plain class or Result returns
                // false.
                if (typeParameter == null || !isBuiltInType(TypeUtilsKt.getRepresentativeUpperBound(typeParameter))) {
                    return false
                }
            }
            return true
        }

        /**
         * zip文件或目录
         */
        @JvmStatic
        fun zipFile(file: File, filePath: File): Boolean {

            // file is the source and filePath is the archive being written. A missing source, or
            // any exception including one from opening the output, yields false.
            if (file.exists()) {
                val zos: ZipOutputStream
                try {
                    zos = ZipOutputStream(FileOutputStream(filePath))
                    // Entries are rooted at the source's own name. Zipping directory logs gives
                    // entries such as "logs/a.txt", and a single file gives one entry named after
                    // the file. use closes the stream, which finishes the archive.
                    zos.use { addFileToZip(it, filePath, file, file.name) }

                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return false
        }

        @JvmStatic
        @Throws(IOException::class)
        fun addFileToZip(
            zos: ZipOutputStream,
            outZip: File,
            childFile: File,
            outPath: String
        ) {
            if (childFile.isDirectory) {
                // Skips the output archive itself, so writing the zip inside the directory being
                // zipped does not add the partial zip to itself. If listFiles returns null,
                // nothing is added for that directory.
                childFile.listFiles()?.filter { it.path != outZip.path }?.forEach {
                    addFileToZip(zos, outZip, it, "$outPath/${it.name}")
                }
            } else {
                // Only files get entries, so empty directories do not appear in the archive. Each
                // entry must be closed before the next putNextEntry.
                zos.putNextEntry(ZipEntry(outPath))
                FileInputStream(childFile).use { stream -> stream.copyTo(zos) }
                zos.closeEntry()
            }
        }

        @JvmStatic
        fun srgbToLinear(c: Float): Float =
            if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).pow(2.4f)

        @JvmStatic
        fun linearToSrgb(c: Float): Float =
            if (c <= 0.0031308f) (c * 12.92f)
            else (1.055f * c.toDouble().pow((1f / 2.4f).toDouble()) - 0.055f).toFloat()

        @JvmStatic
        suspend fun downloadFile(resource: String, str: String, path: String): Any? {
            // Passes its three strings straight to DownloadManagerAccess.lookupPath with
            // DownloadRequest.NONE and returns that result unchanged.
            return DownloadManagerAccess.lookupPath(resource, str, path, DownloadRequest.NONE)
        }

        @JvmStatic
        fun computeMd5(file: File): String? {
            return try {
                val digest = MessageDigest.getInstance("MD5")
                // Reads in 8 KiB chunks, so file size does not affect memory use. read returns -1
                // only at end of stream, and len limits each update to the bytes actually read.
                FileInputStream(file).use { fis ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val len = fis.read(buffer)
                        if (len == -1) {
                            break
                        }
                        digest.update(buffer, 0, len)
                    }
                }
                // Formatter treats a Byte as 8-bit unsigned for %x, so a negative byte such as -1
                // prints "ff". The result is always 32 lowercase hex characters.
                digest.digest().joinToString("") { "%02x".format(it) }
            } catch (e: Throwable) {
                Log.e("MD5", "计算 MD5 失败", e)
                // A missing or unreadable file is logged and returns null rather than throwing.
                null
            }
        }

        // 返回 0 表示已授权，-1 表示未授权，-2 表示被 AppOps 拒绝
        @JvmStatic
        fun checkAppOpPermission(context: Context, permissionName: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var pkgName: String? = context.packageName
            // pid and uid are this process's own, so this checks whether the app itself holds the
            // runtime permission.
            if (context.checkPermission(permissionName, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return -1
            }
            // A permission with no associated app op skips this block and counts as granted (0).
            val op = AppOpsManagerCompat.permissionToOp(permissionName)
            if (op != null) {
                if (pkgName == null) {
                    val pkgs = context.packageManager.getPackagesForUid(uid)
                    if (pkgs == null || pkgs.size <= 0) {
                        return -1
                    }
                    pkgName = pkgs[0]
                }
                val mUid = Process.myUid()
                val pkg = context.packageName
                val mode: Int
                // Taken when the resolved package matches context.packageName. The op must be
                // allowed both for Binder.getCallingUid() and for this uid with opPackageName; the
                // second check runs only if the first passes. Otherwise, the op is noted as a
                // proxy op for pkgName.
                if (mUid == uid && Objects.equals(pkg, pkgName)) {
                    val manager = context.getSystemService(AppOpsManager::class.java)
                    // A missing AppOpsManager falls back to MODE_IGNORED, which leads to -2.
                    var mode0 = manager?.checkOpNoThrow(op, Binder.getCallingUid(), pkgName) ?: AppOpsManager.MODE_IGNORED
                    if (mode0 == AppOpsManager.MODE_ALLOWED) {
                        mode0 = manager?.checkOpNoThrow(op, uid, context.opPackageName) ?: AppOpsManager.MODE_IGNORED
                    }
                    mode = mode0
                } else {
                    val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                    mode = appOpsManager?.noteProxyOpNoThrow(op, pkgName) ?: AppOpsManager.MODE_IGNORED
                }
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return -2
                }
            }
            return 0
        }

        // 删除目录下的所有文件，再从底向上删除空目录
        @JvmStatic
        fun clearDirectory(dir: File) {
            if (dir.exists() && dir.isDirectory) {
                // Files are deleted first, so directories can then empty out. A file that fails to
                // delete keeps its parent directories alive.
                dir.walkTopDown().forEach {
                    if (!it.isDirectory) {
                        it.delete()
                    }
                }
                // Bottom-up order deletes children before parents, so each parent is empty by the
                // time it is visited. For example, with dir/a/b.txt, a is deleted and then dir.
                // The root itself is removed if it ends empty.
                dir.walkBottomUp().forEach {
                    if (it.isDirectory) {
                        val files = it.listFiles()
                        if (files != null && files.isEmpty()) {
                            it.delete()
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun deleteRecursive(file: File): Boolean {
            // A path that does not exist, or that is neither a file nor a directory, returns
            // false.
            if (file.exists()) {
                if (file.isFile) {
                    return file.delete()
                }
                if (file.isDirectory) {
                    val files = file.listFiles()
                    if (files != null) {
                        for (child in files) {
                            // Stops at the first child that cannot be deleted, leaving its
                            // remaining siblings and the directory in place.
                            if (!deleteRecursive(child)) {
                                return false
                            }
                        }
                        // If listFiles returns null, control skips to the final false without
                        // deleting anything.
                        return file.delete()
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            // Math.hypot computes the root of the sum of squares without overflow in the
            // intermediate squares.
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        // 点到矩形四个角中最远的距离
        @JvmStatic
        fun farthestCornerDistance(x: Float, y: Float, width: Float, height: Float): Float {
            // Corners are those of the rectangle from (0,0) to (width,height). For example, point
            // (10,10) in a 100×50 box gives TL about 14.1, TR about 90.6, BR about 98.5 and BL
            // about 41.2, so BR is returned.
            val topLeft = distance(x, y, 0f, 0f)
            val topRight = distance(x, y, width, 0f)
            val bottomRight = distance(x, y, width, height)
            val bottomLeft = distance(x, y, 0f, height)
            // Strict > comparisons let later corners win ties. For example, at the exact center
            // all four distances are equal and bottomLeft is returned, which has the same value.
            if (topLeft > topRight && topLeft > bottomRight && topLeft > bottomLeft) {
                return topLeft
            }
            if (topRight > bottomRight && topRight > bottomLeft) {
                return topRight
            }
            if (bottomRight > bottomLeft) {
                return bottomRight
            }
            return bottomLeft
        }

        @JvmStatic
        fun blendColors(fraction: Float, colorA: Int, colorB: Int): Int {
            // Each channel is masked after shr, so sign extension from a negative ARGB int does
            // not leak in. Alpha stays as a plain 0..1 fraction, while RGB is converted to linear
            // light before interpolation.
            val aA = (colorA shr 24 and 0xff) / 255f
            val rA = srgbToLinear((colorA shr 16 and 0xff) / 255f)
            val gA = srgbToLinear((colorA shr 8 and 0xff) / 255f)
            val bA = srgbToLinear((colorA and 0xff) / 255f)

            val aB = (colorB shr 24 and 0xff) / 255f
            val rB = srgbToLinear((colorB shr 16 and 0xff) / 255f)
            val gB = srgbToLinear((colorB shr 8 and 0xff) / 255f)
            val bB = srgbToLinear((colorB and 0xff) / 255f)

            // Interpolating in linear light and converting back keeps the midpoint of a
            // red-to-green blend from darkening, as it would when averaging sRGB values directly.
            val a = WebInsetsHelper.lerp(aB, aA, fraction, aA)
            val r = WebInsetsHelper.lerp(rB, rA, fraction, rA)
            val g = WebInsetsHelper.lerp(gB, gA, fraction, gA)
            val b = WebInsetsHelper.lerp(bB, bA, fraction, bA)

            return (
                    (Math.round(a * 255f) shl 24)
                            or (Math.round(linearToSrgb(r) * 255f) shl 16)
                            or (Math.round(linearToSrgb(g) * 255f) shl 8)
                            or Math.round(linearToSrgb(b) * 255f)
                    )
        }

        @JvmStatic
        internal fun applyDevelopConfig(event: ErrorEvent) {
            // If PendantStateManager provides no "develop" emitter, the event is dropped.
            // Otherwise, all of the event's map entries are added to the emitter's params before
            // it fires.
            val develop = PendantStateManager.getInstance().createStatEmitter("develop") ?: return
            develop.params.putAll(event.toMap())
            develop.fire()
        }

        @JvmStatic
        fun getAccountService(): AccountService {
            return WebInsetsHelper.createService(kotlin.jvm.internal.Reflection::class,
                AccountService::class.java, ServiceLocator) as AccountService
        }

        @JvmStatic
        fun requireApplication(): Application {
            // Reads the same lateinit field as getApplicationInstance, so it throws
            // UninitializedPropertyAccessException if application has not been set.
            return application
        }
    }
}
