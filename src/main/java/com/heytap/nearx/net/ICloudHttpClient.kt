/*
 * Sends an IRequest and returns an IResponse; DEFAULT does it with HttpURLConnection, appending
 * the URL-encoded parameters to the URL, copying headers and numeric time-outs, and reading the
 * whole body before it disconnects, so the response's lazy body only hands back bytes already
 * read.
 */
package com.heytap.nearx.net

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * How the cloud config reaches its server.
 */
interface ICloudHttpClient {
    fun sendRequest(request: IRequest): IResponse

    companion object {
        /** A plain GET over HttpURLConnection. */
        @JvmField
        val DEFAULT: ICloudHttpClient = object : ICloudHttpClient {
            override fun sendRequest(request: IRequest): IResponse {
                val query = request.params.entries.joinToString("&") {
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
                }
                val url = if (query.isEmpty()) request.url else request.url + (if ('?' in request.url) "&" else "?") + query
                val connection = URL(url).openConnection() as HttpURLConnection
                request.header.forEach { (key, value) -> connection.setRequestProperty(key, value) }
                (request.configs["CONNECT_TIME_OUT"] as? Number)?.let { connection.connectTimeout = it.toInt() }
                (request.configs["READ_TIME_OUT"] as? Number)?.let { connection.readTimeout = it.toInt() }
                return try {
                    val code = connection.responseCode
                    // Non-2xx bodies come from the error stream, which may be null, giving a null
                    // body and length 0; an IOException from responseCode still runs the finally.
                    val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                    val body = stream?.use { it.readBytes() }
                    IResponse(code, connection.responseMessage ?: "", connection.headerFields
                        .filterKeys { it != null }.mapValues { it.value.joinToString(",") },
                        { body }, { body?.size?.toLong() ?: 0L }, mutableMapOf())
                } finally {
                    connection.disconnect()
                }
            }
        }
    }
}
