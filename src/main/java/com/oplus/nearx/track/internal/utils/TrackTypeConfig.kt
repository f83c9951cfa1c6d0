/*
 * Works out which track-type bits are enabled, from locally stored preferences and from system
 * Settings switches. TrackTypeConfig holds a table of TrackType entries, each pairing a bit value
 * with an optional settings key, and TrackTypeHelper reads that table to build bitmasks. Entries
 * with an empty key form the default mask for stored values. Entries with a key are checked live
 * against Settings.Global, then Settings.System. An OS version flag is resolved once by
 * reflection.
 */
package com.oplus.nearx.track.internal.utils

import android.provider.Settings
import android.text.TextUtils
import app.storage.PreferenceStoreProvider
import com.oplus.nearx.track.TrackType
import com.oplus.nearx.track.internal.common.content.ContentConfig
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ClassName: TrackTypeConfig
 *
 * Description: trackType 类型集合管理，根据系统设置及本地存储计算当前可用的类型集合。
 */
object TrackTypeConfig {

    internal val firstLaunch = AtomicBoolean(true)

    private var maxFigures = 0

    private const val key_trackTypeDecimal = "TRACK_TYPES_USER_DECIMAL"
    private const val key_trackTypesUserHasInit = "TRACK_TYPES_USER_HAS_INIT"

    internal var defaultText = ""
    /**
     * -1 means the stored value has not been read yet; getUserInitTrackTypes fills it on first
     * call and returns the cached value afterwards.
     */
    internal var cachedDecimal = -1

    /**
     * Any failure, such as a missing class, field or method or a failed Int cast, yields false;
     * lazy evaluates this only once per process.
     */
    internal val osVersion11_3Check by lazy {
        try {
            val oplusClz = Class.forName("com.oplus.os.OplusBuild")
            val targetVersion = oplusClz.getField("OplusOS_11_3").get(null) as Int
            val currentVersion = oplusClz.getMethod("getOplusOSVERSION").invoke(null) as Int
            return@lazy currentVersion >= targetVersion
        } catch (t: Throwable) {
            return@lazy false
        }
    }


    /**
     * The values 1, 2 and 4 are distinct bits, so masks combine them with or. The first entry's
     * key is defaultText, which starts empty, so it counts as having no system switch.
     */
    internal val trackTypeConfigs = arrayOf(
        TrackType(
            1,
            systemProperty = defaultText
        ),
        TrackType(
            2,
           systemProperty =  "oplus_customize_cta_user_experience"
        ),
        TrackType(
            4,
            systemProperty =  "oplus_customize_system_stable_plan_switch"
        )
    )

    object TrackTypeHelper {

        private const val TAG = "TrackTypeHelper"

        fun getUserInitTrackTypes(): Int {
            if (TrackTypeConfig.cachedDecimal == -1) {
                // Default is the union of all types without a system property switch
                val index = trackTypeConfigs.filter { tc -> tc.systemProperty.isEmpty() }
                    .fold(0) { acc, tc -> acc or tc.trackType }
                TrackTypeConfig.cachedDecimal = PreferenceStoreProvider.sharedPreferences()
                    .getInt(key_trackTypesUserHasInit, index)
            }

            return TrackTypeConfig.cachedDecimal
        }


        // -3 means the key is missing from both Settings tables; it and 1 set the bit, and 0
        // clears it. Any other value resets the whole mask to 0, though later entries can still
        // add bits. Example: key for 2 is 1 and key for 4 is 0, giving 0|2=2 and then 2 and not
        // 4=2. If key for 2 is 5 and key for 4 is unset, the mask becomes 0 and then 4.
        fun getSystemTrackTypeDecimalRealTime(): Int {
            var trackTypeDecimal = 0
            for (tc in trackTypeConfigs) {
                if (tc.systemProperty.isNotEmpty()) {
                    var property = -3
                    val systemProperty = tc.systemProperty
                    if (!TextUtils.isEmpty(systemProperty)) {
                        try {
                            property = Settings.Global.getInt(
                                ContentConfig.context().contentResolver,
                                systemProperty,
                                -3
                            )
                            // Falls back to Settings.System only when Global has no value.
                            if (property == -3) {
                                property = Settings.System.getInt(
                                    ContentConfig.context().contentResolver,
                                    systemProperty,
                                    -3
                                )
                            }
                        } catch (e: Exception) {
                            // On an exception the property stays -3, so this type is treated as
                            // enabled.
                            LoggerHolder.logger.error(TAG, e.toString())
                        }
                    }
                    LoggerHolder.logger.debug(
                        TAG,
                        "getSystemTrackTypeDecimalRealTime systemProperty=[$systemProperty] trackType=[${tc.trackType}] property=[$property]",
                        null
                    )
                    trackTypeDecimal = if (property == -3 || property == 1) {
                        trackTypeDecimal or tc.trackType
                    } else if (property == 0) {
                        trackTypeDecimal and tc.trackType.inv()
                    } else {
                        0
                    }
                }
                LoggerHolder.logger.debug(
                    TAG,
                    "getSystemTrackTypeDecimalRealTime trackTypeDecimal=[$trackTypeDecimal]",
                    null
                )
            }
            LoggerHolder.logger.debug(TAG, "getSystemTrackTypeDecimalRealTime trackTypeDecimal is $trackTypeDecimal", null)
            return trackTypeDecimal
        }

        // Not cached: each call reads preferences again, using the same empty-key default as
        // getUserInitTrackTypes.
        fun getUserTrackTypeDecimal(): Int = PreferenceStoreProvider.sharedPreferences()
            .getInt(
                key_trackTypeDecimal,
                trackTypeConfigs.filter { tc -> tc.systemProperty.isEmpty() }
                    .fold(0) { acc, tc -> acc or tc.trackType }
            )

        val isOsVersion11_3 get() = osVersion11_3Check

        // Left-pads with zeros up to maxFigures; for example, "1" with maxFigures 3 becomes "001".
        // With maxFigures at its initial 0, every name is returned unchanged.
        fun padTrackType(name: String):String {
            if (name.length >= maxFigures) return name

            val result = StringBuffer(name)
            while (result.length < maxFigures) result.insert(0, "0")

            LoggerHolder.logger.debug(TAG, "appendTrackTypeToMaxFigures : $result", null)
            return result.toString()
        }

    }
}
