/*
 * Holds tracking identifiers mapped from snake_case JSON fields, such as trace_id to traceId,
 * through Gson. fromJson returns null instead of throwing, both for null or blank input and for
 * JSON that fails to parse.
 */
package com.oplus.pay.opensdk.galvoza.statistic

import com.google.gson.annotations.SerializedName as FieldAlias
import com.google.gson.Gson
import annotations.JsApiExport
import app.text.StringUtils
import logging.Logger2
import com.google.gson.reflect.TypeToken

@JsApiExport
data class TrackDataBean(
    @FieldAlias("trace_id")
    val traceId: String?,
    @FieldAlias("st_request_id")
    val stRequestId: String?,
    @FieldAlias("app_id")
    val appId: String?,
    @FieldAlias("task_type")
    val taskType: String?,
    @FieldAlias("task_id")
    val taskId: String?,
){
    companion object {
        /**
         * A single Gson instance is shared by every fromJson call.
         */
        private val gson = Gson()
        fun fromJson(str: String?): TrackDataBean? {
            // Null or blank input returns null without logging; only a parse exception is logged
            // before returning null.
            return if (str == null || StringUtils.isBlank(str)) {
                null
            } else {
                try {
                    return gson.fromJson(str, TypeToken.get(TrackDataBean::class.java))
                } catch (e: Exception) {
                    Logger2.logError("Failed to parse TrackDataBean. Error: ${e.message}")
                    null
                }
            }
        }
    }
}
