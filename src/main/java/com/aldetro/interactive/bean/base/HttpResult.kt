/*
 * Holds a response's code, payload and message, which Gson reads from the "ret", data and "msg"
 * JSON keys.
 */
package com.aldetro.interactive.bean.base

import com.google.gson.annotations.SerializedName

data class HttpResult<T>(
    @SerializedName("ret")
    val code: Int = -1,
    val data: T,
    @SerializedName("msg")
    val message: String
) {
    /**
     * Counts code 0 or 200 as success, never the default -1.
     */
    fun isSuccess(): Boolean = code == 0 || code == 200

    companion object {
        fun <T> onSucceed(data: T): HttpResult<T> {
            return HttpResult(0, data, "")
        }
    }
}
