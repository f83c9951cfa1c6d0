/*
 * Wraps each web response as a code, message and optional data; the factories fix the code and
 * message.
 */
package com.aldetro.interactive.bean.web

/**
 * 统一响应。code=0 成功，1 失败。
 */
data class WebResult(val code: Int, val msg: String, val data: Any? = null) {
    companion object {
        fun success(data: Any? = null) = WebResult(0, "成功", data)

        fun fail(msg: String) = WebResult(1, msg, null)
    }
}
