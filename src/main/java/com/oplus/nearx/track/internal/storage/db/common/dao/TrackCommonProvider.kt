/*
 * Serves a content provider that hands tracking app settings to callers through the string-named
 * operations of call(), since the row methods return nothing. Each operation reads its input from
 * the extras Bundle, often as a JSON string. It converts that input to AppConfig or AppIds and
 * passes it to the lazily fetched commonDao. Query results go back as a new Bundle. Failures and
 * unknown method names both come back as null.
 */
package com.oplus.nearx.track.internal.storage.db.common.dao

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.oplus.nearx.track.internal.storage.BaseStorageProvider
import com.oplus.nearx.track.internal.storage.db.TrackCommonDbManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.TrackUtils

import org.json.JSONObject

import extensions.getLongSafely
import extensions.getStringSafely

class TrackCommonProvider : BaseStorageProvider() {
    /**
     * Fetched from TrackCommonDbManager on first use and then shared by every call() branch and
     * helper below.
     */
    val commonDao by lazy {
        TrackCommonDbManager.getCommonDao()
    }

    /**
     * Row-based access answers nothing: query, getType and insert give null, and delete and update
     * report zero rows, so data moves only through call().
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // runCatching turns any exception thrown while handling a method into a null result, so
        // callers cannot tell a failure from an empty answer.
        return runCatching {
            when (method) {
                "queryAppConfig" -> queryAppConfig(extras)
                "saveAppConfig" -> {
                    if (extras != null) {
                        // A missing bundle, a missing "appConfig" string or JSON that
                        // AppConfig.fromJson rejects each skips the save silently; this branch
                        // returns null either way.
                        val appConfigJson = getStringSafely("appConfig", extras)
                        if (appConfigJson != null) {
                            TrackUtils.logger.debug(TAG, "saveAppConfig: appConfigJson=$appConfigJson")
                            val appConfig = AppConfig.fromJson(appConfigJson)
                            if (appConfig != null) {
                                commonDao.saveAppConfig(appConfig)
                            }
                        }
                    }
                    null
                }
                "queryAppIds" -> {
                    queryAppIds()
                }
                "saveAppIds" -> {
                    // The save gives the caller no confirmation: the result is null whether or not
                    // anything was stored.
                    saveAppIds(extras)
                    null
                }
                "saveCustomHead" -> {
                    //保存CustomHead字段
                    if (extras != null) {
                        // Reads the same "appConfig" key and parses it the same way as
                        // saveAppConfig, but stores it through saveCustomHead instead.
                        val appConfigJson = getStringSafely("appConfig", extras)
                        if (appConfigJson != null) {
                            TrackUtils.logger.debug(
                                TAG,
                                "saveCustomHead: appConfigJson=$appConfigJson"
                            )
                            val appConfig = AppConfig.fromJson(appConfigJson)
                            if (appConfig != null) {
                                commonDao.saveCustomHead(appConfig)
                            }
                        }
                    }
                    null
                }
                else -> {
                    // Unrecognised method names return null, the same as a failed or empty call.
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * Looks up the config for the Long under "appId" and returns it as a JSON string under
     * "appConfig". It returns null when no bundle is given or the dao finds nothing.
     */
    fun queryAppConfig(bundle: Bundle?): Bundle? {
        if (bundle != null) {
            val appId = getLongSafely("appId", bundle)
            TrackUtils.logger.debug(TAG, "queryAppConfig: appId=$appId")
            commonDao.queryAppConfig(appId)
                ?.let {
                    val json = AppConfig.toJson(it)
                    TrackUtils.logger.debug(TAG, "queryAppConfig: result=$json")
                    // This return leaves the whole function from inside let, so the final null is
                    // reached only when there is no result.
                    return Bundle().apply {
                        putString("appConfig", json.toString())
                    }
                }
        }
        return null
    }

    fun queryAppIds(): Bundle? {
        val appIds = commonDao.queryAppIds()
        if (appIds != null) {
            TrackUtils.logger.debug(TAG, "queryAppIds: result=$appIds")
            return Bundle().apply {
                // Callers must read the ids from the "appIdsArray" key as a long array.
                putLongArray("appIdsArray", appIds.toLongArray())
            }
        }
        return null
    }

    fun saveAppIds(bundle: Bundle?) {
        if (bundle != null) {
            val appIdsJson = getStringSafely("appIds", bundle)
            if (appIdsJson != null) {
                TrackUtils.logger.debug(TAG, "saveAppIds: appIdsJson=$appIdsJson")

                val appIds = runCatching {
                    // Malformed JSON throws here and becomes null, so nothing is saved. optLong
                    // gives 0 for absent fields, so {"appId":5} becomes AppIds(0, 5, 0, 0).
                    val json = JSONObject(appIdsJson)
                    AppIds(
                        json.optLong("_id"),
                        json.optLong("appId"),
                        json.optLong("createTime"),
                        json.optLong("updateTime")
                    )
                }.getOrNull()
                if (appIds != null) {
                    commonDao.saveAppIds(appIds)
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by every debug message in this provider.
         */
        private const val TAG = "TrackCommonProvider"
    }
}
