package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.isExist
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The configs of one product on this device: their traces (state, version, local copy), the
 * loading of the local copies at start, and the update check against the config server.
 *
 * Update check: GET <update url> with product_id, product_version, the config codes with their
 * local versions ("code:version", comma separated) and the match conditions; the answer is JSON
 * {"code":0, "product_max_version":N, "item_list":[{"config_code", "version", "type", "url"}]}.
 * Each listed config newer than the local copy is downloaded from its url and stored: type 1 (a
 * SQLite database of table hey_config) in the app's databases, types 2 and 3 (a file, a plugin
 * package) in the product's config directory. Then its trace turns successful, which tells the
 * providers and the subscribers of the config.
 */
class DataSourceManager private constructor(
    private val cloudConfig: CloudConfigCtrl,
    private val productId: String,
    private val statisticRatio: Int,
    private val dirConfig: DirConfig,
    private var matchConditions: MatchConditions
) {
    private val traces = ConcurrentHashMap<String, ConfigTrace>()
    private val configCodes = CopyOnWriteArrayList<String>()
    private val hardcodeSources = CopyOnWriteArrayList<IHardcodeSources>()
    private var conditionDimen = 0

    val stateListener: IConfigStateListener = object : IConfigStateListener {
        override fun trace(configId: String): ConfigTrace =
            traces.getOrPut(configId) {
                ConfigTrace(configId, dirConfig = dirConfig).also { loadLocal(it) }
            }

        override fun onConfigStateChanged(configType: Int, configId: String, state: Int) {
            val trace = trace(configId)
            if (configType != 0) {
                trace.configType = configType
            }
            trace.state = state
        }
    }

    /**
     * Takes the local copy of [trace]'s config when there is one (its version is known and its
     * file is still there).
     */
    private fun loadLocal(trace: ConfigTrace) {
        val version = dirConfig.configVersion(trace.configId)
        val type = dirConfig.configType(trace.configId)
        val path = dirConfig.configPath(trace.configId)
        if (version < 0 || path.isEmpty()) {
            return
        }
        val file = if (type == 1) cloudConfig.context.getDatabasePath(File(path).name) else File(path)
        if (!file.exists()) {
            return
        }
        trace.configType = type
        trace.configVersion = version
        trace.configPath = path
        trace.state = ConfigTrace.STATE_EXIST
    }

    fun matchConditionsMap(): Map<String, String> = matchConditions.toMap()

    fun changeConditions(dimen: Int) {
        conditionDimen = dimen
    }

    fun onConfigBuild(codes: List<String>) {
        codes.forEach {
            configCodes.addIfAbsent(it)
            stateListener.trace(it)
        }
    }

    /**
     * Loads the local copies of the product's configs at start, then calls [callback] with a
     * listener that tells the subscribers of each config that has a copy.
     */
    fun validateLocalConfigs(
        context: Context,
        localConfigs: List<IHardcodeSources>,
        codes: List<String>,
        callback: (Any?, () -> Unit) -> Unit
    ) {
        hardcodeSources.addAll(localConfigs)
        onConfigBuild(codes)
        callback(null) {
            traces.values.filter { it.state == ConfigTrace.STATE_EXIST }.forEach {
                cloudConfig.onConfigItemChecked(it.configType, it.configId, it.configVersion)
                it.state = ConfigTrace.STATE_EXIST
            }
        }
    }

    fun preloadIfConfigUnExists(context: Context, configId: String, networkAvailable: Boolean) {
        val trace = stateListener.trace(configId)
        if (trace.needPreload() && networkAvailable) {
            checkUpdate(context, listOf(configId))
        }
    }

    /**
     * Marks the configs still loading as failed, after an update check that could not be made.
     */
    fun callOnCheckFailed() {
        traces.values.filter { it.state == ConfigTrace.STATE_LOADING || it.state == ConfigTrace.STATE_INIT }
            .forEach { it.state = ConfigTrace.STATE_FAILED }
    }

    /**
     * Runs one update check for [keyList] (all configs of the product when empty); true when the
     * server answered.
     */
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        val codes = keyList.ifEmpty { configCodes.toList() }
        val url = cloudConfig.getComponent(AreaHost::class.java)?.getConfigUpdateUrl().orEmpty()
        val client = cloudConfig.getComponent(ICloudHttpClient::class.java) ?: ICloudHttpClient.DEFAULT
        try {
            if (url.isEmpty()) {
                cloudConfig.logger.warn(TAG, "no update url for $productId")
                return false
            }
            codes.forEach { stateListener.trace(it).let { t -> if (!isExist(t.state)) t.state = ConfigTrace.STATE_LOADING } }
            val params = LinkedHashMap<String, String>()
            params["product_id"] = productId
            params["product_version"] = dirConfig.productVersion().toString()
            params["configs"] = codes.joinToString(",") { "$it:${dirConfig.configVersion(it)}" }
            params["condition_dimen"] = conditionDimen.toString()
            params.putAll(matchConditions.toMap())
            val response = client.sendRequest(IRequest(url, params = params))
            val body = response.body
            if (!response.isSuccess || body == null) {
                cloudConfig.logger.warn(TAG, "check update of $productId failed: ${response.code} ${response.message}")
                return false
            }
            val json = JSONObject(String(body, Charsets.UTF_8))
            if (json.optInt("code", 0) != 0) {
                cloudConfig.logger.warn(TAG, "check update of $productId refused: $json")
                return false
            }
            val items = json.optJSONArray("item_list")
            for (i in 0 until (items?.length() ?: 0)) {
                val item = items!!.getJSONObject(i)
                updateConfig(context, client, item.getString("config_code"), item.optInt("version", 0),
                    item.optInt("type", 1), item.optString("url"))
            }
            val maxVersion = json.optInt("product_max_version", dirConfig.productVersion())
            if (maxVersion > dirConfig.productVersion()) {
                dirConfig.updateProductVersion(maxVersion)
            }
            return true
        } catch (e: Exception) {
            cloudConfig.logger.error(TAG, "check update of $productId failed", e)
            cloudConfig.onUnexpectedException("checkUpdate", e)
            return false
        } finally {
            cloudConfig.isTaskRunning.set(false)
        }
    }

    private fun updateConfig(context: Context, client: ICloudHttpClient, code: String, version: Int, type: Int, url: String) {
        val trace = stateListener.trace(code)
        if (version <= trace.configVersion || url.isEmpty()) {
            return
        }
        val response = client.sendRequest(IRequest(url))
        val bytes = response.body
        if (!response.isSuccess || bytes == null) {
            trace.state = ConfigTrace.STATE_FAILED
            return
        }
        val name = "${productId}_${code}_$version"
        val target = if (type == 1) {
            context.getDatabasePath(name)
        } else {
            dirConfig.configDir.mkdirs()
            File(dirConfig.configDir, name)
        }
        target.parentFile?.mkdirs()
        target.writeBytes(bytes)
        val old = trace.configPath
        dirConfig.saveConfig(code, version, type, target.path)
        trace.configType = type
        cloudConfig.onConfigItemChecked(type, code, version)
        trace.configVersion = version
        trace.configPath = target.path
        trace.state = ConfigTrace.STATE_SUCCESS
        if (old.isNotEmpty() && old != target.path) {
            dirConfig.clearConfig(code, type, File(old), keepVersion = true)
        }
    }

    fun destroy() {
        traces.clear()
        configCodes.clear()
        hardcodeSources.clear()
    }

    companion object {
        private const val TAG = "DataSource"

        @JvmStatic
        fun create(
            cloudConfig: CloudConfigCtrl,
            productId: String,
            statisticRatio: Int,
            dirConfig: DirConfig,
            matchConditions: MatchConditions
        ): DataSourceManager = DataSourceManager(cloudConfig, productId, statisticRatio, dirConfig, matchConditions)
    }
}
