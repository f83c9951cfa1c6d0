/*
 * Wraps an OkHttp Response as a Closeable and exposes its status, headers and body. The body
 * readers pull from the body's source as an InputStream. bodyString decodes that stream with
 * charset(), which falls back to UTF-8. Closing the wrapper closes the underlying response.
 */
package com.platform.usercenter.webofflinepkg

import okhttp3.Response
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.TreeSet

/**
 * 包装响应数据
 */
class LanviDexHttpResponse(private val response: Response) : Closeable {
    fun statusCode(): Int = response.code

    /**
     * response 是否成功
     */
    val isSuccessful: Boolean
        get() = statusCode() in 200..299

    fun statusMessage(): String = response.message

    /**
     * Names go into a case-insensitive set, so names that differ only in case collapse to one key.
     * Each value comes from header(), so a repeated header keeps only its last value.
     */
    fun headers(): Map<String, String?> = HashMap<String, String?>().apply {
        response.headers.run {
            TreeSet(String.CASE_INSENSITIVE_ORDER)
                .apply {
                    for (index in 0 until response.headers.size) {
                        add(name(index))
                    }
                }
                .run { Collections.unmodifiableSet(this) }
                .forEach { put(it, this@LanviDexHttpResponse.header(it)) }
        }
    }

    /**
     * Returns 0 when there is no body; OkHttp's -1 for an unknown length passes through.
     */
    fun contentLength(): Long = response.body?.contentLength() ?: 0L

    fun contentType(): String? = response.body?.contentType()?.toString()

    fun bodyStream(): InputStream {
        // Throws rather than returning null, so bodyString also throws when there is no body.
        return response.body?.source()?.inputStream() ?: throw IOException("http response failed!")
    }

    /**
     * Every line gets a trailing newline, so "a\r\nb" becomes "a\nb\n".
     */
    fun bodyString(): String =
        bodyStream().use { inputStream ->
            InputStreamReader(inputStream, Charset.forName(charset())).use { inputStreamReader ->
                BufferedReader(inputStreamReader).use { reader ->
                    val sb = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line).append("\n")
                    }
                    sb.toString()
                }
            }
        }

    /**
     * 获取响应编码
     */
    fun charset(): String {
        // If the Content-Type has no charset parameter, charset(null) yields null and UTF-8 is
        // used.
        return response.body?.contentType()?.charset(null)?.name()
            ?: StandardCharsets.UTF_8.name()
    }

    fun header(name: String): String? {
        return response.header(name)
    }

    override fun close() {
        // Returns early when there is no body; otherwise the response and its body are closed.
        if (response.body == null) {
            return
        }
        response.close()
    }

}
