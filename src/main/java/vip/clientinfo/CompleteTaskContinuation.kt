/*
 * Builds the flat string map of device, ROM, locale, app and identity fields that the pay client
 * sends as its context, and reports a guid/ouid exposure trace as a side effect. getClientContext
 * fills the map in three stages, each copying the previous one and adding keys, then lets
 * extraParams overwrite any key. The guid comes from PaySdkIdentity when it already holds a usable
 * value, otherwise from shared preferences, and a GuidSaveTask is queued on the shared executor
 * whenever that preferences path runs.
 */
package vip.clientinfo

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import thread.ExecutorHolder
import app.intent.UrlJumpHandler
import app.track.util.GuidSaveTask
import app.track.util.PaySdkIdentity
import app.trace2.TraceHolder
import util.ContextProvider
import util.DeviceUtils
import system.SystemProperties2
import util.region.SystemPropertyHelper
import java.util.Calendar
import java.util.Collections
import java.util.Locale

/**
 * extraParams may be null; when present its entries are merged last, so a key such as "brand" in
 * it replaces the computed Build.BRAND.
 */
class CompleteTaskContinuation(@JvmField val extraParams: HashMap<String, String>?) : BaseContextProvider("vip", "getClientContext") {

    override fun getClientContext(context: Context): Map<String, String> {

        val __context = ArrayMap<String, String>()

        __context["model"] = Build.MODEL
        __context[""] = SystemProperties2.get(ContextProvider.resolveKey(""), "")
        __context["romProductName"] = SystemProperties2.get(ContextProvider.resolveKey(""), "")
        // Falls back to a second resolved property only when the first lookup returns an empty
        // string.
        var colorosVersion = SystemProperties2.get(ContextProvider.resolveKey(""), "")
        if ("" == colorosVersion) {
            colorosVersion = SystemProperties2.get(ContextProvider.resolveKey(""), "")
        }
        __context["ColorOsVersion"] = colorosVersion
        // Takes the first non-empty value along this chain of properties, ending with
        // Build.DISPLAY when every property is empty.
        var romBuildDisplay = SystemProperties2.get("ro.build.time.fix", "")
        if (TextUtils.isEmpty(romBuildDisplay)) {
            romBuildDisplay = SystemProperties2.get("sys.build.display.full_id", "")
        }
        if (TextUtils.isEmpty(romBuildDisplay)) {
            romBuildDisplay = SystemProperties2.get("ro.build.display.id", "")
        }
        if (TextUtils.isEmpty(romBuildDisplay)) {
            romBuildDisplay = SystemProperties2.get("ro.build.display.id", "")
        }
        if (TextUtils.isEmpty(romBuildDisplay)) {
            romBuildDisplay = Build.DISPLAY
        }
        __context["romBuildDisplay"] = romBuildDisplay

        __context["packagename"] = context.packageName
        __context["appVersion"] = ContextProvider.getAppVersion(context).toString()
        __context["language"] = Locale.getDefault().language
        __context["languageTag"] = DeviceUtils.getLocaleTag()
        __context["locale"] = Locale.getDefault().toString()
        __context["timeZone"] = Calendar.getInstance().timeZone.id

        // Copying keeps each stage separate; only __requestProps is returned, so keys added to
        // earlier maps still reach the caller.
        val __props = __context.toMutableMap()
        __props.put("paySDKVersion", "30605")
        __props.put("androidApiLevel", android.os.Build.VERSION.SDK_INT.toString())

        val __requestProps = __props.toMutableMap()

        var deviceRegion = SystemPropertyHelper.get(SystemPropertyHelper.resolveKey(""))
        if (deviceRegion.isEmpty()) {
            val regionKey = SystemPropertyHelper.resolveKey("")
            deviceRegion = ""
            // read the region straight from the hidden android.os.SystemProperties
            try {
                // Reflection reaches the hidden platform API; any Throwable is swallowed, leaving
                // deviceRegion empty.
                deviceRegion = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String::class.java, String::class.java)
                    .invoke(null, regionKey, "") as String
            } catch (e: Throwable) {
            }
        }
        __requestProps["deviceRegion"] = if (deviceRegion.equals("", ignoreCase = true)) "" else deviceRegion
        __requestProps["brand"] = Build.BRAND

        //获取版本名称
        __requestProps["versionName"] = try { context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: "Unknown" } catch (tx: PackageManager.NameNotFoundException) {
            "Unknown"
        }

        val guid = if (!TextUtils.isEmpty(PaySdkIdentity.guid) && "0000000000000000000000000000000000000000000000000000000000000000" != PaySdkIdentity.guid)
            // apply returns the preferences themselves, which are handed to GuidSaveTask; run then
            // rereads PaySdkIdentity.guid, so the result reflects any value just set from storage.
            PaySdkIdentity.guid else context.getSharedPreferences("\$SP_PAY_SDK_TAG_ID_DATA", 0).apply {
            val string: String? = getString("key_guid", null)
            if (!TextUtils.isEmpty(string) && "0000000000000000000000000000000000000000000000000000000000000000" != string) {
                // The stored string is passed through UrlJumpHandler.toggleXor before being
                // cached, so the identity holds the transformed value, not the raw preference.
                PaySdkIdentity.guid = UrlJumpHandler.toggleXor(string!!)
            }
            ExecutorHolder.getExecutor().execute(GuidSaveTask(context, this, 1))
        }.run { PaySdkIdentity.guid }
        __requestProps["guid"] = guid

        val ouid = PaySdkIdentity.getOuid(context)
        __requestProps["ouid"] = ouid

        val eventMap = hashMapOf<String, String>("method_id" to "event_id_guid_ouid_exposure", "categoryId" to "")
        eventMap["log_tag"] = ""
        eventMap["sdkType"] = "_GalvoZa"
        eventMap["event_id"] = "guid_ouid_exposure"
        eventMap["guid"] = guid
        eventMap["ouid"] = ouid
        eventMap["trace_id"] = ""
        val traceEvent = Collections.unmodifiableMap(eventMap)
        // The exposure event is sent on every call, but only when an autoTrace instance is set.
        TraceHolder.autoTrace?.upload(traceEvent)

        extraParams?.let {
            for ((key, value) in it) {
                __requestProps[key] = value
            }
        }
        return __requestProps
    }
}
