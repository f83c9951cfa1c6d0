package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import android.content.SharedPreferences
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.device.MatchConditions
import logging.Logger
import java.io.File

/**
 * Where and in which versions one product's configs are kept: the config directory of the product
 * (under configRootDir, or the app's files dir) and, in the product's preferences, the product
 * version and the version of each config.
 */
class DirConfig(
    private val context: Context,
    private val env: Env,
    private val productId: String,
    configRootDir: String,
    private val matchConditions: MatchConditions,
    private val logger: Logger,
    private val networkChangeUpdateSwitch: Boolean,
    private val processName: String,
    private val customConditions: MatchConditions
) {
    private val suffix = (if (env.isDebug) "_test" else "") + (if (processName.isEmpty()) "" else "_" + processName.replace(':', '_'))

    /**
     * The directory that holds the product's file configs.
     */
    val configDir: File =
        File(if (configRootDir.isNotEmpty()) File(configRootDir) else context.filesDir, "NearX_Cloud/$productId$suffix")

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("nearx_cloud_$productId$suffix", Context.MODE_PRIVATE)
    }

    /**
     * Makes sure the config directory exists, moving a copy kept by an older layout (without the
     * process suffix) into it.
     */
    fun needCompatibles() {
        if (configDir.exists()) {
            return
        }
        val legacy = File(configDir.parentFile, productId)
        if (suffix.isNotEmpty() && legacy.isDirectory && legacy.renameTo(configDir)) {
            logger.d(TAG, "moved configs of $productId from $legacy to $configDir")
            return
        }
        configDir.mkdirs()
    }

    fun productVersion(): Int = prefs.getInt(KEY_PRODUCT_VERSION, 0)

    fun updateProductVersion(version: Int) {
        prefs.edit().putInt(KEY_PRODUCT_VERSION, version).apply()
    }

    /**
     * The version of the local copy of [configCode], or -1 when there is none.
     */
    fun configVersion(configCode: String): Int = prefs.getInt(KEY_CONFIG_VERSION + configCode, -1)

    fun updateConfigVersion(configCode: String, version: Int) {
        prefs.edit().putInt(KEY_CONFIG_VERSION + configCode, version).apply()
    }

    fun configType(configCode: String): Int = prefs.getInt(KEY_CONFIG_TYPE + configCode, 0)

    fun configPath(configCode: String): String = prefs.getString(KEY_CONFIG_PATH + configCode, "") ?: ""

    /**
     * Notes the local copy of [configCode]: its version, type and path.
     */
    fun saveConfig(configCode: String, version: Int, type: Int, path: String) {
        prefs.edit()
            .putInt(KEY_CONFIG_VERSION + configCode, version)
            .putInt(KEY_CONFIG_TYPE + configCode, type)
            .putString(KEY_CONFIG_PATH + configCode, path)
            .apply()
    }

    /**
     * Removes the local copy of [configId] of [type] (1 database, 2 file, 3 plugin file) and forgets
     * its version.
     */
    @JvmOverloads
    fun clearConfig(configId: String, type: Int, file: File, keepVersion: Boolean = false) {
        val deleted = when (type) {
            1 -> context.deleteDatabase(file.name)
            else -> if (file.isDirectory) file.deleteRecursively() else file.delete()
        }
        if (!keepVersion) {
            prefs.edit().remove(KEY_CONFIG_VERSION + configId).remove(KEY_CONFIG_TYPE + configId)
                .remove(KEY_CONFIG_PATH + configId).apply()
        }
        logger.d(TAG, "clearConfig $configId type:$type file:$file deleted:$deleted")
    }

    companion object {
        private const val TAG = "DirConfig"
        private const val KEY_PRODUCT_VERSION = "product_version"
        private const val KEY_CONFIG_VERSION = "config_version_"
        private const val KEY_CONFIG_TYPE = "config_type_"
        private const val KEY_CONFIG_PATH = "config_path_"
    }
}
