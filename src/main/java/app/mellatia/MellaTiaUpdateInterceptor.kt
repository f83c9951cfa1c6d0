/*
 * OkHttp interceptor that sends the locally known cloud-control product versions in the
 * TAP-APP-CONF-VER request header and reads the same header from the response to start updates.
 * For each registered appId it gathers versions from the global config controller and the app's
 * primary and secondary controls. It merges them into one map and joins them as a comma-separated
 * list of "id:version" pairs. After the call proceeds, it parses the response header. Product IDs
 * with the compass_ prefix notify every app's remote config manager at once, and all other IDs are
 * posted as randomly delayed messages to the default tracker's upload handler.
 */
package app.mellatia

import android.os.Message
import com.oplus.nearx.track.NearXTracker
import com.oplus.nearx.track.internal.common.content.AppDataRegistry
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import kotlin.random.Random

class MellaTiaUpdateInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // 这里是具体请求间的拦截器，处理的事情有：
        // 1. 额外添加一些header内容
        // 2. 响应回来后有更新的，做对应的cloudCtr更新流程
        val versionMap = mutableMapOf<String, Int>()
        // A null result from getAppIds skips collection, so the map stays empty and the header is
        // sent with no entries.
        AppDataRegistry.getAppIds()?.forEach { appId ->
            val remoteConfig = AppDataRegistry.trackApiCache.get(appId).remoteConfigManager
            Logger2.logger.d(
                "RemoteConfigManager",
                "appId=[${remoteConfig.appId}] ===getProductVersion===",
                null
            )
            // 全局配置与本应用的两级cloudControl的productVersion
            val productVersions = ArrayList<Pair<String, Int>>()
            Logger2.logger.d("RemoteGlobalConfigManager", "get globalConfig productInfo...", null)
            // The global version is read again for each appId, but the map keeps only one entry
            // per product ID.
            val globalVersion = GlobalConfigManager.configController?.let { it.control.productVersion() }
            if (globalVersion != null) {
                productVersions.add(globalVersion)
            }
            val primaryControl = remoteConfig.primaryControl
            if (primaryControl != null) {
                val primaryVersion = primaryControl.control.productVersion()
                if (primaryVersion != null) {
                    productVersions.add(primaryVersion)
                }
            }
            val secondaryControl = remoteConfig.secondaryControl
            if (secondaryControl != null) {
                val secondaryVersion = secondaryControl.control.productVersion()
                if (secondaryVersion != null) {
                    productVersions.add(secondaryVersion)
                }
            }
            // Entries are added in global, primary, secondary order, so a later source with the
            // same product ID overwrites an earlier one. Across appIds, the last app's value wins.
            productVersions.forEach {
                Logger2.logger.d(TAG, "appId=[$appId] productVersion=$it", null)
                versionMap[it.first] = it.second
            }
        }
        // mutableMapOf keeps insertion order, so {a=3, b=5} becomes "a:3,b:5".
        val productVersionHeader = versionMap.map { "${it.key}:${it.value}" }
            .joinToString(separator = ",")

        // 携带productVersion信息给服务端
        val request: Request = chain.request().newBuilder()
            .header("TAP-APP-CONF-VER", productVersionHeader)
            .build()

        // 携带productVersion信息后向服务端发起请求
        val response = chain.proceed(request)

        // 取出携带的pv 进行更新操作
        val productVersion = response.header("TAP-APP-CONF-VER")
        // Without this response header, no update is started and the response is returned as is.
        if (productVersion != null) {
            Logger2.logger.d(
                "GatewayUpdate",
                "gateway exists update, result=[${productVersion}]",
                null
            )

            val list = productVersion.split(",")
            list.forEach { entry ->
                val property = entry.split(":")
                val size = property.size
                // Entries with no colon are skipped, and fields after the second are ignored, so
                // "x:4:9" yields version 4.
                if (size >= 2) {
                    val productId = property.first()
                    // A non-numeric version falls back to 0, so "x:abc" gives version 0.
                    val version = property[1].toIntOrNull() ?: 0
                    if (productId.startsWith("compass_")) {
                        // compass配置更新
                        try {
                            // The try sits inside the per-entry loop. An error stops notifying the
                            // remaining apps for this entry only, and later entries are still
                            // handled.
                            AppDataRegistry.getAppIds()?.forEach { appId ->
                                AppDataRegistry.trackApiCache.get(appId).remoteConfigManager
                                    .notifyConfigUpdate(version, productId)
                            }
                        } catch (e: Throwable) {
                            Logger2.logger.e(TAG, "Throwable error=[$e]")
                        }
                    } else {
                        // Non-compass entries go only to the default tracker's upload handler, not
                        // to each registered app.
                        val trackApi = NearXTracker.DefaultHolder.get()
                        if (trackApi != null) {
                            val uploadManager = trackApi.uploadManager as TrackUploadManager
                            // 在10分钟内随机延迟发送查询请求
                            val delay = Random.nextLong(0L, 600000L)
                            val handler = uploadManager.handler
                            // The two branches differ only in message.what. Both carry the
                            // handler's app ID, the version and the product ID.
                            if (productId == "50351") {
                                val message = Message.obtain()
                                message.what = 50351
                                message.arg1 = handler.appId.toInt()
                                message.arg2 = version
                                message.obj = productId
                                handler.sendDelayed(message, delay)
                            } else {
                                val message = Message.obtain()
                                message.what = 1281
                                message.arg1 = handler.appId.toInt()
                                message.arg2 = version
                                message.obj = productId
                                handler.sendDelayed(message, delay)
                            }
                        } else {
                            Logger2.logger.w(TAG, "trackApi for app is null")
                        }
                    }
                }
            }
        }

        // The response is returned unchanged. Updates happen only through the notifications and
        // delayed messages above.
        return response
    }

    companion object {
        internal const val TAG = "MellaTiaUpdateInterceptor"
    }
}
