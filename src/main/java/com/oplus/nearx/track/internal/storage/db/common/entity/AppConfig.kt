package com.oplus.nearx.track.internal.storage.db.common.entity

import annotations.JsApiExport
import db2.Column
import db2.DatabaseTable
import db2.Index
import org.json.JSONObject

/**
 * What an app registered with: its key, its channel config (JSON), the custom head fields it sets
 * on every event (JSON) and its channel name.
 */
@JsApiExport
@DatabaseTable(addedVersion = 1, indices = [Index("app_id")], tableName = "app_config")
data class AppConfig(
    var _id: Long = 0,
    @Column(dbColumnName = "app_id", isUnique = true)
    var appId: Long = 0,
    @Column(dbColumnName = "app_key")
    var appKey: String = "",
    @Column
    var config: String = "",
    @Column(dbColumnName = "custom_head")
    var customHead: String = "",
    @Column
    var channel: String = ""
) {
    companion object {
        @JvmStatic
        fun toJson(appConfig: AppConfig): JSONObject = JSONObject().apply {
            put("_id", appConfig._id)
            put("appId", appConfig.appId)
            put("appKey", appConfig.appKey)
            put("config", appConfig.config)
            put("customHead", appConfig.customHead)
            put("channel", appConfig.channel)
        }

        /** Null for text that is not a JSON object. */
        @JvmStatic
        fun fromJson(json: String): AppConfig? = runCatching {
            val obj = JSONObject(json)
            AppConfig(
                obj.optLong("_id"),
                obj.optLong("appId"),
                obj.optString("appKey"),
                obj.optString("config"),
                obj.optString("customHead"),
                obj.optString("channel")
            )
        }.getOrNull()
    }
}
