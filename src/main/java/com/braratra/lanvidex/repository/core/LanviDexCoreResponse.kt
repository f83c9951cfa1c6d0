/*
 * Holds a response's numeric code, message, typed payload and success flag, and converts the whole
 * object to an org.json JSONObject by serializing it with Gson and parsing that text back.
 */
package com.braratra.lanvidex.repository.core

import app.annotation.FieldAlias
import com.google.gson.Gson
import annotations.JsApiExport
import org.json.JSONException
import org.json.JSONObject

@JsApiExport
class LanviDexCoreResponse<T:Any> {
    companion object {
        private const val TAG = "LanviDexCoreResponse"

    }
    @FieldAlias(alternate = ["result"],value = "code")
    var code = 0
    @FieldAlias(alternate = ["msg","resultMsg","errMsg"],value = "message")
    var message:String?=null
    var data:T? = null
    var isSuccess = false

    private constructor(code: Int, errorMessage: String?, data: T?) {
        this.code = code
        message = errorMessage
        this.data = data
    }

    private constructor(data: T?) {
        this.data = data
    }

    /**
     * Builds a new Gson on every call, and rethrows any JSONException from the reparse as an
     * IllegalStateException.
     */
    fun toJsonObject(): JSONObject {
        return try {
            return JSONObject(Gson().toJson(this))
        }catch (e: JSONException){
            throw IllegalStateException("Logger not initialized")
        }
    }
}
