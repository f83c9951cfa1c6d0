/*
 * Collects device, OS and app attributes into a string map and uses it to start event tracking for
 * a given country code. initStatistic maps the upper-cased code to a region string and turns on
 * the NearX tracker only when that region is non-empty. It also builds the shared AutoTrace
 * instance once per process, with a TraceIdInterceptor that carries the map from getBaseMap.
 * getBaseMap reads system properties, falls back to reflection where a property is blank, and
 * picks a device type.
 */
package com.oplus.pay.opensdk.galvoza.statistic

import app.error.TraceDeviceInfo
import app.trace2.StatisticManager
import app.trace2.TraceHolder
import app.trace2.TraceIdInterceptor
import app.util.PropertyUtils
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.NearXTracker.EventChannel
import com.oplus.nearx.track.NearXTracker.EventChannel.EventChannelBuilder
import com.oplus.nearx.track.NearXTracker.TrackConfig
import com.oplus.nearx.track.NearXTracker.TrackConfig.TrackConfigBuilder
import com.oplus.nearx.track.NearXTracker.TrackInitializer
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.platform.usercenter.trace.rumtime.AutoTraceNew
import annotations.JsApiExport
import thread.ExecutorHolder
import logging.Logger2
import trace.TraceIdCache
import java.lang.reflect.Method
import java.util.Locale

/**
 * Holds the key names used in the base attribute map and the initialization entry point.
 */
@JsApiExport
object CustomStaticWrapper {

    /**
     * 获取国家码
     */
    const val TASK_WALL_COUNTRY_CODE = "countryCode"

    /**
     * 获取sdk版本名
     */
    const val TASK_WALL_VERSION_NAME = "versionName"

    /**
     * 获取手机型号
     */
    const val TASK_WALL_MODEL = "paySdkModel"

    /**
     * 获取手机品牌
     */
    const val TASK_WALL_BRAND = "paySdkBrand"

    /**
     * 获取app包名
     */
    const val TASK_WALL_APP_PACKAGENAME = "appPackageName"

    /**
     * 获取Device类型
     */
    const val TASK_WALL_HWTYPE = "hwType"

    const val TASK_WALL_OS_VERCODE = ""

     const val TASK_WALL_ROMVER = ""

    /**
     * 获取安卓的版本号
     */
     const val TASK_WALL_ANDROIDVER = "androidVer"

    /**
     * 获取当前时间戳
     */
    const val TASK_WALL_EVENT_TIME = "eventTime"

    /**
     * 追踪id
     */
    const val TASK_WALL_TRACE_ID = "traceId"

    /**
     * 获取通用配置字典
     */
    private fun getBaseMap(context: Context): Map<String, String?> {
        // Values are nullable here; initStatistic replaces every null with an empty string before
        // the map reaches the interceptor.
        val mMap = HashMap<String, String?>()
        // The property is read through PropertyUtils first; only if that yields nothing is
        // android.os.SystemProperties.get(key, default) called by reflection, and any failure
        // there leaves the code empty.
        var countryCode = PropertyUtils.getSystemProperty(PropertyUtils.decodeXorString(""))
        if (countryCode.isEmpty()) {
            val propertyKey = PropertyUtils.decodeXorString("")
            countryCode = ""
            try {
                countryCode = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String::class.java, String::class.java)
                    .invoke(null, propertyKey, "") as String
            } catch (e: Throwable) {
            }
        }
        val defCountryCode = countryCode
        mMap[TASK_WALL_COUNTRY_CODE] =
            if (!defCountryCode.equals("", ignoreCase = true)) defCountryCode
            else ""

        // The reported SDK version is a fixed literal, not read from package metadata.
        mMap[TASK_WALL_VERSION_NAME] = "4.0.10"
        mMap[TASK_WALL_MODEL] = Build.MODEL
        mMap[TASK_WALL_BRAND] = Build.BRAND
        mMap[TASK_WALL_APP_PACKAGENAME] = context.packageName

        // 检测设备类型
        val hwType: String = when {
            // 判断是否是手表
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "Watch"
            // 判断是否是电视
            context.getSystemService(Context.UI_MODE_SERVICE).let {
                // getSystemService may return null or another type; the is-check makes both count
                // as not a TV.
                it is UiModeManager && it.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
            } -> ""
            // 判断是否是 PC
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_PC) -> ""
            // 判断是否是平板
            PropertyUtils.getSystemProperty("ro.build.characteristics")?.let { characteristics ->
                characteristics.isNotEmpty() && characteristics.lowercase(Locale.getDefault()).contains("tablet")
            } == true -> ""
            // 默认为手机
            else -> "Mobile"
        }
        mMap[TASK_WALL_HWTYPE] = hwType

        // 第一个属性为空时读取第二个属性
        val osVerCode = PropertyUtils.getSystemProperty(PropertyUtils.decodeXorString(""))
        // When the first property is empty, the second property's value is stored instead.
        mMap[TASK_WALL_OS_VERCODE] =  osVerCode.takeIf { !TextUtils.isEmpty(it) } ?: run {
            PropertyUtils.getSystemProperty(PropertyUtils.decodeXorString(""))
        }

        // 反射调用静态方法取得整数值
        var invokeResult = 0
        // A static no-argument method is invoked reflectively and its result cast to Int; a
        // missing class or method, or a non-Int result, leaves the value at 0.
        try {
            val localClass: Class<*> = Class.forName(PropertyUtils.decodeXorString(""))
            val targetClass: Class<*> = localClass
            val localMethod: Method = targetClass.getDeclaredMethod(PropertyUtils.decodeXorString(""))
            invokeResult = localMethod.invoke(localClass) as Int
        } catch (e: Exception) {
        }
        mMap[""] = invokeResult.toString()
        // Stored as a decimal string, for example "33".
        mMap[TASK_WALL_ANDROIDVER] = Build.VERSION.SDK_INT.toString()

        // The trace id comes from TraceIdCache for this context, so events share the cached id.
        mMap[TASK_WALL_TRACE_ID] = TraceIdCache.getTraceId(context)
        return mMap
    }

    @JvmStatic
    fun initStatistic(
        context: Context,
        countryCode: String
    ) {
        // Holds only the country code, which is read back to build the tracker config.
        val map = HashMap<String, String>(2)
        map[TASK_WALL_COUNTRY_CODE] = countryCode

        val sAppConfig = StatisticManager.config
        sAppConfig.run {
            // Locale.ROOT keeps the upper-casing independent of the device locale, so "de" matches
            // "DE"; unlisted codes take the else branch.
            val serveRegion: String = when (countryCode.uppercase(Locale.ROOT)) {
                "AT" -> ""
                "BE" -> ""
                "BG" -> ""
                "CN" -> ""
                "CY" -> ""
                "CZ" -> ""
                "DE" -> ""
                "DK" -> ""
                "EE" -> ""
                "ES" -> ""
                "FI" -> ""
                "FR" -> ""
                "GB" -> ""
                "GR" -> ""
                "HR" -> ""
                "HU" -> ""
                "IE" -> ""
                "IN" -> ""
                "IT" -> ""
                "LT" -> ""
                "LU" -> ""
                "LV" -> ""
                "MT" -> ""
                "NL" -> ""
                "PL" -> ""
                "PT" -> ""
                "RO" -> ""
                "SE" -> ""
                "SI" -> ""
                "SK" -> ""
                else -> ""
            }
            // Tracking is enabled only when the region lookup produced a non-empty string;
            // debugStatistic simply mirrors it.
            val supportStatistic: Boolean = "" != serveRegion
            val debugStatistic = supportStatistic
            // Nulls become empty strings so the interceptor receives a map of non-null values.
            val mBaseMap = getBaseMap(context).mapValues { it.value ?: "" }
            val mDeviceInfo = TraceDeviceInfo(context)
            val addInterceptor = TraceIdInterceptor(context.applicationContext, mBaseMap)
            TrackEventUtils.lastTime = 20151L

            if (debugStatistic.not()) {
                Logger2.logWarning("StatisticWrapper init supportStatistic is false")
            } else {
                // The tracker is configured from the country code with debug mode off, then a
                // channel is registered on tracker 20151; applicationContext must be an
                // Application or the cast throws.
                val configBuilder = TrackConfigBuilder(map[TASK_WALL_COUNTRY_CODE])
                configBuilder.debugMode = false
                val buildConfig = TrackConfig(configBuilder)
                val application = context.applicationContext as Application
                TrackInitializer.init(application, buildConfig)
                val eventChannel =
                    EventChannel(EventChannelBuilder("YOUR_APP_KEY", ""))
                NearXTracker.getTracker(20151L).registerChannel(eventChannel)
            }

            // AutoTrace 只初始化一次
            if (TraceHolder.initialized.compareAndSet(false, true)) {
                TraceHolder.autoTrace = AutoTraceNew.Builder(mDeviceInfo)
                    .addTraceInterceptor(addInterceptor)
                    .uploadExecutor(ExecutorHolder.getExecutor())
                    .create()
            }
            // Logged on every call, whether or not tracking was enabled.
            Logger2.logInfo("initStatistic done region:$countryCode")
        }
    }
}
