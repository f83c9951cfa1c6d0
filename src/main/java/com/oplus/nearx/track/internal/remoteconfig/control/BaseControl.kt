/*
 * Wraps a lazily built cloud config client; each subclass supplies the entity classes and the
 * parser that names their config keys. The client is built on first access to control, so the
 * subclass overrides run then and not in the constructor. checkUpdate asks the client for fresh
 * configs at most once per 120 seconds of elapsed realtime. onProductUpdated forwards an update
 * status only when its product id matches this instance.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import android.os.SystemClock

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy
import com.oplus.nearx.track.internal.common.ManufacturerNames
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.remoteconfig.CloudHttpClient
import com.oplus.nearx.track.internal.utils.BrandUtils
import com.oplus.nearx.track.internal.utils.PhoneInfoUtils
import com.oplus.nearx.track.internal.utils.TrackUtils

import kotlin.math.abs

import logging.LogLevel

import loghook.DeskServiceHolder

internal abstract class BaseControl(
    appId: Long,
    val productId: String,
    val region: String,
    val randomTimeEnabled: Boolean
) {

    /**
     * 上次检测的时间戳
     */
    private var lastCheckTime = 0L

    /** The cloud config client of this control. */
    fun getControl2(): CloudConfigCtrl = control

    fun checkUpdate2() = checkUpdate()

    /**
     * Built once, on the first call to getControl2, checkUpdate or onProductUpdated.
     * ContentConfig's context and gateway flag are read at that moment, so later changes to them
     * do not reach this client.
     */
    val control: CloudConfigCtrl by lazy {
        val builder = CloudConfigCtrl.Builder()
            // 配置接口的环境
            .apiEnv(Env.RELEASE)
            //设置日志模式
            .logLevel(LogLevel.LEVEL_VERBOSE)
            // 设置日志桥接器
            .logHook(DeskServiceHolder())
            /**
             * 产品 id，用于区分请求的配置项
             */
            .productId(productId)
            //请求域名的生产器
            .areaHost(DynamicAreaHost())
            /**
             * 默认配置
             */
            .defaultConfigs(
                /**
                 * 提供配置解析器
                 */
                createConfigParser(),
                /**
                 * 配置对应的实体
                 */
                *getEntityClasses().toTypedArray()
            )
            .run {
                // 扩展属性：系统版本
                val extendProperty = mapOf("C_OS_VERSION" to PhoneInfoUtils.getOsVersion().orEmpty())
                // 请求配置时候 app的构建信息
                setBuildInfo(
                    ApkBuildInfo(
                        // 所属地区
                        region = region,
                        // 扩展属性
                        extendsProperty = extendProperty,
                        manufacturer = when (BrandUtils.getBrandType()) {
                            // Brand types 1 to 3 map to the manufacturer names; any other value is
                            // sent as "other".
                            1 -> ManufacturerNames.FIRST_BRAND
                            2 -> ManufacturerNames.SECOND_BRAND
                            3 -> ManufacturerNames.THIRD_BRAND
                            else -> "other"
                        }
                    )
                )
                    // 设置重试策略
                    .setRetryPolicy(
                        CustomRetryPolicy(
                            // 重试次数
                            minCount = 3,
                            // 重试时间间隔
                            minTime = 30
                        )
                    )
                    // 请求完成的回调监听
                    .networkCallback(ExecuteTaskContinuation())
                    //设置是否开启随机延迟请求
                    .enableRandomTimeRequest(randomTimeEnabled)
                    //版本号
                    .setVersion(30419)
                    .apply {
                        //开启单环境网关调用逻辑
                        if (ContentConfig.gatewayUpdateEnabled) {
                            // Checked only once, when the client is first built.
                            setGatewayUpdate()
                        }
                    }
                    //设置自己的 httpClient
                    .setHttpClient(CloudHttpClient())
            }

        //返回当前的管理类
        builder.build(ContentConfig.getContext())

    }

    /**
     * With lastCheckTime 0, a first call at elapsedRealtime 500000 passes because 500000 > 120000,
     * while a call at 560000 gives an interval of 60000 and is skipped. Within the first 120
     * seconds after boot, even the first call is skipped.
     */
    fun checkUpdate() {
        val currentTime = SystemClock.elapsedRealtime()
        val isTimeToUpdate = (abs(currentTime - lastCheckTime) > 120000L)
        TrackUtils.logger.debug(
            "BaseControl",
            "[${productId}] [${javaClass.simpleName}] checkUpdate lastCheckTime=${lastCheckTime}, " +
                    "interval =${abs(currentTime - lastCheckTime)}, isTimeToUpdate=${isTimeToUpdate}",
            null
        )
        if (isTimeToUpdate) {
            // The timestamp is stored before the request, so a failed checkUpdate still starts a
            // new 120 second wait.
            lastCheckTime = currentTime

            // On the first passing call, this access also builds the client.
            if (control.checkUpdate()) {
                TrackUtils.logger.debug(
                    "BaseControl",
                    "[${productId}] [${javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate success!",
                    null
                )
            } else {
                TrackUtils.logger.debug(
                    "BaseControl",
                    "[${productId}] [${javaClass.simpleName}] checkUpdate productId of [$productId], checkUpdate fail!",
                    null
                )
            }
        }
    }

    /**
     * The productId parameter shadows the property, so this.productId is needed for the
     * comparison; statuses for other products are dropped.
     */
    fun onProductUpdated(status: Int, productId: String) {
        if (this.productId == productId) {
            control.notifyProductUpdated(status)
        }
    }

    /**
     * Called once, while control is first built, to fill defaultConfigs.
     */
    abstract fun getEntityClasses(): List<Class<*>>

    abstract fun createConfigParser(): ConfigParser
}
