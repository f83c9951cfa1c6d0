/*
 * Turns one TrackRequest into a single blocking OkHttp call and the reply into a TrackResponse.
 * Each execute builds its own client, a URL from the request's url plus its params, and a body and
 * headers from the request. It then reads the whole reply and closes it. Any exception on the way,
 * from a bad URL to a failed connection, becomes a response with code -1 instead of being thrown.
 */
package com.oplus.nearx.track.internal.upload.net.control

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import track.TrackRequest
import track.TrackResponse
import java.util.concurrent.TimeUnit

/**
 * Runs one TrackRequest over OkHttp: params go into the query, headers as given, the body (if
 * any) with the request's method; time-outs come from CONNECT_TIME_OUT, READ_TIME_OUT and
 * WRITE_TIME_OUT (ms). A request that cannot be sent answers code -1 with the error message.
 */
class OkHttpNetworkRequest(private val request: TrackRequest) {

    /**
     * Accepts a Number or a string that parses as a Long; anything else falls back to 10000 ms,
     * e.g. "5000" gives 5000 but "5s" gives 10000.
     */
    private fun timeout(name: String): Long = (request.configs[name] as? Number)?.toLong()
        ?: request.configs[name]?.toString()?.toLongOrNull() ?: DEFAULT_TIMEOUT

    fun execute(): TrackResponse {
        return try {
            val client = OkHttpClient.Builder()
                .connectTimeout(timeout("CONNECT_TIME_OUT"), TimeUnit.MILLISECONDS)
                .readTimeout(timeout("READ_TIME_OUT"), TimeUnit.MILLISECONDS)
                .writeTimeout(timeout("WRITE_TIME_OUT"), TimeUnit.MILLISECONDS)
                .build()
            // toHttpUrl throws on a malformed URL, which the catch below turns into code -1.
            val urlBuilder = request.url.toHttpUrl().newBuilder()
            // A null param value is still sent, as an empty value ("key=").
            request.params.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value?.toString() ?: "") }
            val contentType = request.header["Content-Type"]?.toString()?.toMediaTypeOrNull()
            // OkHttp's Request.Builder.method rejects POST without a body, so POST with no body
            // gets an empty one typed with the request's Content-Type.
            val body = request.body?.toRequestBody(contentType)
                ?: if (request.requestMethod == "POST") ByteArray(0).toRequestBody(contentType) else null
            val builder = Request.Builder().url(urlBuilder.build()).method(request.requestMethod, body)
            request.header.forEach { (key, value) -> builder.addHeader(key, value?.toString() ?: "") }
            // use closes the response after the body is read; the call blocks the calling thread.
            client.newCall(builder.build()).execute().use { response ->
                val bytes = response.body?.bytes() ?: ByteArray(0)
                val headers = LinkedHashMap<Any?, Any?>()
                // Headers.get returns the last value, so a name sent more than once keeps only its
                // last value.
                response.headers.names().forEach { headers[it] = response.headers[it] }
                // The reported length is the number of bytes read, not the Content-Length header.
                TrackResponse(response.code, response.message, headers, bytes, bytes.size.toLong(), LinkedHashMap())
            }
        } catch (e: Exception) {
            // e.toString() carries the exception class as well as its message.
            TrackResponse(-1, e.toString(), LinkedHashMap(), ByteArray(0), 0L, LinkedHashMap())
        }
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 10000L
    }
}
