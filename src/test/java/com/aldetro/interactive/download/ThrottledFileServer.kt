package com.aldetro.interactive.download

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A local HTTP file server for the download tests: HEAD answers the length and "Accept-Ranges: bytes",
 * GET serves the bytes (from "Range: bytes=N-" on, when asked) in 4 KB chunks with a pause after each,
 * so that a download lasts long enough to report progress and to be paused. It records the Range
 * header of every GET ("" when none).
 */
class ThrottledFileServer(private val files: Map<String, ByteArray>, private val chunkDelayMs: Long) : AutoCloseable {
    val ranges = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            if (body == null) {
                ex.sendResponseHeaders(404, -1); ex.close(); return@createContext
            }
            ex.responseHeaders.add("Accept-Ranges", "bytes")
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.add("Content-Length", body.size.toString())
                ex.sendResponseHeaders(200, -1); ex.close(); return@createContext
            }
            val range = ex.requestHeaders.getFirst("Range") ?: ""
            ranges += range
            val from = Regex("bytes=(\\d+)-").find(range)?.groupValues?.get(1)?.toInt() ?: 0
            ex.sendResponseHeaders(if (from > 0) 206 else 200, (body.size - from).toLong())
            runCatching {
                ex.responseBody.use { out ->
                    var pos = from
                    while (pos < body.size) {
                        val n = minOf(4096, body.size - pos)
                        out.write(body, pos, n); out.flush(); pos += n
                        Thread.sleep(chunkDelayMs)
                    }
                }
            }
            ex.close()
        }
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
