// Stand-in for the stats upload and NearX cloud-config servers: routes of the backend stand-in server (BackendServer).
package backend

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.util.zip.GZIPInputStream

/**
 * The stats backends of [server]: the track and balance upload (POST v3_1/track/<appId>) and the cloud config the track module's
 * remote config reads (GET cloudconfig/v2/checkUpdate, GET cloudconfig/v2/config/<product>/<code>).
 *
 * Cloud config data: data/cloudconfig/<productId>/<configCode>.json = {"version":N,"rows":[[data1, data2, ...], ...]};
 * "{host}" in a value stands for this server (its base URL without the last '/'). A config is sent as the SQLite
 * file the client reads (table hey_config, columns data1..data20), built with the host's Android SQLite.
 */
class TrackRoutes(private val server: BackendServer) {

    /** Answers [ex] when its path is one of these routes; false otherwise. */
    fun serve(ex: HttpExchange, path: String, q: Map<String, String>): Boolean {
        when {
            path.startsWith("/v3_1/track/") && ex.requestMethod == "POST" -> upload(ex, path.removePrefix("/v3_1/track/"), q)
            path == "/cloudconfig/v2/checkUpdate" -> checkUpdate(ex, q)
            path.startsWith("/cloudconfig/v2/config/") && !path.contains("..") -> config(ex, path.removePrefix("/cloudconfig/v2/config/"))
            else -> return false
        }
        return true
    }

    /**
     * One batch of events: gzip JSON array (an "iv" means it is encrypted with an app secret this server lacks), or
     * one balance document {head, body} (kept in track/<appId>_balance.jsonl). The request must be signed with the
     * app's secret as data/track/apps.properties (appId=secret) holds it: sha256(sorted query + body + secret).
     */
    private fun upload(ex: HttpExchange, appId: String, q: Map<String, String>) {
        var body = ex.requestBody.readBytes()
        val secret = java.util.Properties().apply { server.dataFile("track/apps.properties").takeIf { it.isFile }?.reader()?.use { load(it) } }
            .getProperty(appId) ?: return send(ex, """{"code":403,"msg":"unknown app $appId"}""")
        val signed = q.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { it.key + "=" + it.value }
        val sign = java.security.MessageDigest.getInstance("SHA-256").digest(signed.toByteArray() + body + secret.toByteArray())
        if (sign.joinToString("") { "%02x".format(it) } != q["sign"]) return send(ex, """{"code":401,"msg":"bad sign"}""")
        if (ex.requestHeaders.getFirst("Content-Encoding") == "gzip" && q["iv"].isNullOrEmpty()) {
            body = runCatching { GZIPInputStream(body.inputStream()).readBytes() }.getOrElse { ByteArray(0) }
        }
        val json = runCatching { JsonParser.parseString(body.toString(Charsets.UTF_8)) }.getOrNull()
        if (json != null && json.isJsonObject && json.asJsonObject.has("body")) {
            File(server.storeDir, "track/${appId}_balance.jsonl").apply { parentFile.mkdirs() }.appendText(json.toString() + "\n")
            return send(ex, """{"code":200,"msg":"balance kept"}""")
        }
        val batch = json?.takeIf { it.isJsonArray }?.asJsonArray
        if (batch == null || appId.toLongOrNull() == null) {
            return send(ex, """{"code":400,"msg":"not a JSON array of an app id"}""")
        }
        server.statBatches += batch.toString()
        File(server.storeDir, "track/$appId.jsonl").apply { parentFile.mkdirs() }.appendText(batch.toString() + "\n")
        send(ex, """{"code":200,"msg":"${batch.size()} events"}""")
    }

    /** The configs of the product newer than the versions the client holds ("code:version,..."). */
    private fun checkUpdate(ex: HttpExchange, q: Map<String, String>) {
        val product = q["product_id"].orEmpty()
        if (product.isEmpty() || product.contains("..")) return send(ex, """{"code":400,"msg":"no product_id"}""")
        val items = JsonArray()
        var max = 0
        q["configs"].orEmpty().split(',').filter { it.contains(':') }.forEach {
            val code = it.substringBefore(':')
            val held = it.substringAfter(':').toIntOrNull() ?: 0
            val version = data(product, code)?.get("version")?.asInt ?: return@forEach
            max = maxOf(max, version)
            if (version > held) items.add(JsonObject().apply {
                addProperty("config_code", code)
                addProperty("version", version)
                addProperty("type", 1)
                addProperty("url", "${server.baseUrl}cloudconfig/v2/config/$product/$code")
            })
        }
        send(ex, JsonObject().apply {
            addProperty("code", 0)
            add("item_list", items)
            addProperty("product_max_version", max)
        }.toString())
    }

    /** The config as an SQLite file of its rows. */
    private fun config(ex: HttpExchange, rel: String) {
        val product = rel.substringBefore('/')
        val code = rel.substringAfter('/')
        val json = data(product, code) ?: return send(ex, """{"code":404}""", 404)
        val host = server.baseUrl.trimEnd('/')
        val file = File(server.storeDir, "cloudconfig/${product}_${code}_${json.get("version").asInt}.db")
        synchronized(this) {
            file.parentFile.mkdirs()
            file.delete()
            val db = SQLiteDatabase.openOrCreateDatabase(file, null)
            try {
                val columns = (1..20).joinToString(", ") { "data$it TEXT" }
                db.execSQL("CREATE TABLE hey_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
                json.getAsJsonArray("rows").forEach { row ->
                    db.insert("hey_config", null, ContentValues().apply {
                        row.asJsonArray.forEachIndexed { i, v ->
                            put("data${i + 1}", if (v.isJsonNull) null else v.asString.replace("{host}", host))
                        }
                    })
                }
                db.version = 1
            } finally {
                db.close()
            }
        }
        val bytes = file.readBytes()
        ex.responseHeaders.set("Content-Type", "application/octet-stream")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun data(product: String, code: String): JsonObject? = server.dataFile("cloudconfig/$product/$code.json")
        .takeIf { it.isFile }?.let { runCatching { JsonParser.parseString(it.readText()).asJsonObject }.getOrNull() }

    private fun send(ex: HttpExchange, text: String, status: Int = 200) {
        val bytes = text.toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
